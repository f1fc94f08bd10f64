/*
 * Arranges the dialog's positive, negative and neutral buttons (android button1 to button3) either
 * side by side with equal weights or stacked. forceVertical, set from XML or through
 * setForceVertical, pins the stacked layout. Otherwise onMeasure chooses the orientation from how
 * many buttons are visible and whether any button's text is wider than the bar. A switch goes
 * through arrangeButtons, which detaches and re-adds the buttons, and then resets their weights
 * and margins. onFinishInflate must locate the buttons first, because arrangement only re-adds the
 * buttons this class holds.
 */
package com.solmevia.skydesign.dialog

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.core.view.marginEnd
import androidx.core.view.marginStart
import com.solmevia.musicplayer.R
import java.util.Locale
import app.styleable.SkyStyleables

open class SkyButtonBarLayout(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs, 0) {

    private var positiveButton: Button? = null
    private var negativeButton: Button? = null
    private var neutralButton: Button? = null
    /**
     * Resolved on first use and truncated to whole pixels.
     */
    private val buttonVerMargin by lazy {
        resources.getDimension(R.dimen.sky_alert_dialog_button_vertical_margin).toInt()
    }
    private val horButtonHorMargin by lazy {
        // 确定横向按钮间距
        resources.getDimension(R.dimen.sky_alert_dialog_button_horizontal_margin).toInt()
    }

    /**
     * When true, onMeasure skips the width check and always stacks the buttons.
     */
    private var forceVertical = false

    init {
        val a: TypedArray = context.obtainStyledAttributes(
            attrs,
            SkyStyleables.SkyButtonBarLayout
        )
        forceVertical =
            a.getBoolean(0, false)
        orientation = if (forceVertical) {
            VERTICAL
        } else {
            HORIZONTAL
        }
        a.recycle()
    }

    companion object {
        /**
         * A null button counts as hidden, so absent buttons are ignored in counting, sizing and
         * margins.
         */
        fun isButtonVisible(button: View?): Boolean {
            return null != button && button.visibility == VISIBLE
        }

        /**
         * 通过 margins 算 Button 实际宽度
         * @param button view
         * @return 返回 btn 宽度
         */
        fun getButtonWidth(button: Button?): Int {
            // The estimate is text width plus the start and end margins; padding and drawables are
            // not counted. For example, text of 84.7 px with 12 px margins on each side gives 84 +
            // 24 = 108.
            var width = 0
            if (null != button && button.visibility == VISIBLE) {
                val sum = button.marginStart + button.marginEnd
                // All-caps buttons display uppercase text, so that is what gets measured, using
                // the default locale.
                val measureText = if (button.isAllCaps) {
                    button.paint.measureText(
                        button.text.toString()
                            .uppercase(Locale.getDefault())
                    )
                } else {
                    button.paint.measureText(button.text.toString())
                }
                width = measureText.toInt() + sum
            }
            return width
        }
    }

    /**
     * 获取 button 个数
     * @return 返回 button 个数
     */
    private val buttonCount: Int
        get() {
            // Counts only visible buttons, so the result is 0 to 3.
            var count = 0
            if (isButtonVisible(positiveButton)) {
                count++
            }
            if (isButtonVisible(negativeButton)) {
                count++
            }
            if (isButtonVisible(neutralButton)) {
                count++
            }
            return count
        }

    fun setForceVertical(vertical: Boolean) {
        forceVertical = vertical
        orientation = if (forceVertical) {
            VERTICAL
        } else {
            HORIZONTAL
        }
        // After the assignment above, this condition reduces to forceVertical alone.
        if (orientation == VERTICAL || forceVertical) {
            setVerticalLayout()
        } else {
            orientation = HORIZONTAL
            arrangeButtons()
            setButHorizontal(neutralButton)
            setButHorizontal(positiveButton)
            setButHorizontal(negativeButton)
        }
    }

    /**
     * 设置纵向布局
     */
    fun setVerticalLayout() {
        // The stacking order is positive, neutral, negative from the top. A bottom margin is left
        // only where another visible button follows. For example, with only positive and negative
        // visible, positive gets buttonVerMargin and negative gets 0.
        orientation = VERTICAL
        arrangeButtons()
        if (isButtonVisible(positiveButton)) {
            val params = positiveButton?.layoutParams
            if (params is LayoutParams) {
                // Zero weight lets each stacked button take its own height instead of sharing
                // space.
                params.weight = 0f
                params.bottomMargin = if (isButtonVisible(negativeButton) || isButtonVisible(neutralButton)) {
                    buttonVerMargin
                } else {
                    0
                }
            }
        }
        if (isButtonVisible(negativeButton)) {
            val params = negativeButton?.layoutParams
            if (params is LayoutParams) {
                params.weight = 0f
                params.bottomMargin = 0
            }
        }
        if (isButtonVisible(neutralButton)) {
            val params = neutralButton?.layoutParams
            if (params is LayoutParams) {
                params.weight = 0f
                params.bottomMargin = if (isButtonVisible(negativeButton)) {
                    buttonVerMargin
                } else {
                    0
                }
            }
        }
    }

    /**
     * 设置水平布局
     */
    private fun setButHorizontal(button: Button?) {
        // Hidden buttons keep their layout parameters unchanged.
        if (!isButtonVisible(button)) {
            return
        }
        val params = button?.layoutParams as? LayoutParams
        if (null != params) {
            // Equal weights split the row width evenly among the visible buttons, after their
            // margins.
            params.weight = 1f
            params.marginStart = horButtonHorMargin
            params.marginEnd = horButtonHorMargin
        }
    }

    /**
     * 重新排列 btn
     */
    fun arrangeButtons() {
        // Buttons are detached and re-added in an order set by orientation; horizontal puts
        // negative first and positive last. Each is appended, so a layout without one of them
        // keeps the others in that order.
        removeAllViews()
        // In vertical order the positive button comes first. Adding at index 0 into an empty
        // layout is the same as appending. Any child other than the three buttons is not re-added.
        if (orientation == VERTICAL) {
            positiveButton?.let { addView(it, 0) }
            neutralButton?.let { addView(it) }
            negativeButton?.let { addView(it) }
        } else {
            negativeButton?.let { addView(it, 0) }
            neutralButton?.let { addView(it) }
            positiveButton?.let { addView(it) }
        }
    }

    final override fun onFinishInflate() {
        super.onFinishInflate()
        // Buttons are looked up only if one is still missing; an id not found leaves that button
        // null.
        if (null == positiveButton || null == negativeButton || null == neutralButton) {
            positiveButton =
                findViewById(android.R.id.button1)
            negativeButton =
                findViewById(android.R.id.button2)
            neutralButton =
                findViewById(android.R.id.button3)
        }
        if (orientation == VERTICAL || forceVertical) {
            setVerticalLayout()
        } else {
            orientation = HORIZONTAL
            arrangeButtons()
            setButHorizontal(neutralButton)
            setButHorizontal(positiveButton)
            setButHorizontal(negativeButton)
        }
    }

    final override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Starts as stacked, so forceVertical bypasses the width check below.
        var stackVertically = true
        if (!forceVertical) {
            // The width comes from the first super.onMeasure, minus horizontal padding.
            val availableWidth: Int = measuredWidth - paddingLeft - paddingRight
            val numberOfButtons: Int = buttonCount
            val positiveButtonWidth: Int = getButtonWidth(positiveButton)
            val negativeButtonWidth: Int = getButtonWidth(negativeButton)
            val neutralButtonWidth: Int = getButtonWidth(neutralButton)
            // Zero buttons lay out in a row, while one or three always stack. Two stay in a row
            // unless one button alone is wider than the available width. For example, with 600 px
            // available, widths 250 and 320 stay in a row, but 250 and 640 stack.
            stackVertically = when (numberOfButtons) {
                0 -> {
                    false
                }
                1 -> {
                    true
                }
                3 -> {
                    true
                }
                else -> {
                    (positiveButtonWidth > availableWidth ||
                            negativeButtonWidth > availableWidth || neutralButtonWidth > availableWidth)
                }
            }
        }
        if (!stackVertically) {
            // Rearranging only when the orientation actually changes avoids detaching and
            // re-adding the buttons on every measure pass.
            if (orientation == VERTICAL) {
                orientation = HORIZONTAL
                arrangeButtons()
                setButHorizontal(neutralButton)
                setButHorizontal(positiveButton)
                setButHorizontal(negativeButton)
            }
            // Measuring again is needed because the orientation, child order or weights may have
            // changed after the first pass.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        } else {
            if (orientation != VERTICAL) {
                setVerticalLayout()
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
