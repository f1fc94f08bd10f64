/*
 * Lets a dialog title grow beyond one line when its text is cut off. After a normal measure, an
 * ellipsis on the last line switches the title to multi-line with at most four lines. It then
 * takes the text size from the theme's textAppearanceMedium, falling back to
 * TextAppearance_Medium, and measures again.
 */
package com.solmevia.skydesign.dialog

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import app.styleable.SkyStyleables

open class SkyDialogTitle(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    final override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        layout?.let { textLayout ->
            if (textLayout.lineCount > 0) {
                // Once the text fits within four lines, the count drops to 0 and later passes skip
                // this block.
                val ellipsisCount = textLayout.getEllipsisCount(textLayout.lineCount - 1)
                if (ellipsisCount > 0) {
                    isSingleLine = false
                    maxLines = 4
                    val a: TypedArray = context.obtainStyledAttributes(
                        null,
                        SkyStyleables.SkyDialogTitle,
                        android.R.attr.textAppearanceMedium,
                        android.R.style.TextAppearance_Medium
                    )
                    val textSize = a.getDimensionPixelSize(0, 0)
                    // Zero means no size resolved, so the current text size is kept.
                    if (0 != textSize) {
                        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
                    }
                    a.recycle()
                    // Remeasures so the new line limit and text size take effect in this pass.
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec)
                }
            }
        }
    }
}
