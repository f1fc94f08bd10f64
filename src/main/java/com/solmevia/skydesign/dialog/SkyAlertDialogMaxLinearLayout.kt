/*
 * Caps a rounded LinearLayout's size and sets top margins on its title or content panel.
 * onFinishInflate looks up the two panels by id, so they must be inflated children. onMeasure
 * measures normally first, then forces an exact size on any dimension that exceeded its positive
 * cap. A cap of 0 turns that limit off.
 */
package com.solmevia.skydesign.dialog

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.solmevia.musicplayer.R
import com.solmevia.skydesign.round.layout.SkyRoundCircleLinearLayout
import app.styleable.SkyStyleables

/**
 * 限制最大值 LinearLayout
 */
open class SkyAlertDialogMaxLinearLayout(
    context: Context,
    attrs: AttributeSet?
) : SkyRoundCircleLinearLayout(context, attrs) {
    var maxWidth: Int
    private val maxHeight: Int
    private var topPanel: View? = null
    private var contentPanel: View? = null
    private val titleTopMargin: Int
    private val contentTopMargin: Int

    init {
        val a = context.obtainStyledAttributes(
            attrs,
            SkyStyleables.SkyAlertDialogMaxLinearLayout
        )
        // Caps come from XML in pixels. Without the attribute they are 0, which disables the
        // limit.
        maxWidth = a.getDimensionPixelSize(6, 0)
        maxHeight = a.getDimensionPixelSize(5, 0)
        titleTopMargin = a.getDimensionPixelOffset(8, 0)
        contentTopMargin =
            a.getDimensionPixelOffset(7, 0)
        a.recycle()
    }

    interface OnSizeChangeListener

    final override fun onFinishInflate() {
        super.onFinishInflate()
        contentPanel = findViewById(R.id.contentPanel)
        topPanel = findViewById(R.id.topPanel)
    }

    final override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        var measureWidthSpec = widthMeasureSpec
        var measureHeightSpec = heightMeasureSpec
        val widthSize = measuredWidth
        val heightSize = measuredHeight
        var measure = false
        // For example, with maxWidth 600 a measured width of 720 is re-measured at exactly 600. A
        // width of 500, or maxWidth 0, keeps the original spec.
        if (maxWidth in 1 until widthSize) {
            measureWidthSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY)
            measure = true
        }
        if (maxHeight in 1 until heightSize) {
            measureHeightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY)
            measure = true
        }
        // The title margin takes precedence whenever the title panel is visible.
        if (null != topPanel && topPanel?.visibility == VISIBLE) {
            val params = topPanel?.layoutParams
            if (params is LayoutParams) {
                params.topMargin = titleTopMargin
            }
        } else if (null != contentPanel && contentPanel?.visibility == VISIBLE) {
            // The content margin is set only when the title panel exists and is GONE. A missing
            // panel (null) or an INVISIBLE one leaves it untouched.
            if (topPanel?.visibility == GONE) {
                val params = contentPanel?.layoutParams
                if (params is LayoutParams) {
                    params.topMargin = contentTopMargin
                }
            }
        }
        // A second pass runs only when a cap applied; that pass also picks up the margins changed
        // above.
        if (measure) {
            super.onMeasure(measureWidthSpec, measureHeightSpec)
        }
    }

    final override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
    }

    fun setOnSizeChangeListener(listener: OnSizeChangeListener?) {
        // The listener is not stored.
    }
}
