/*
 * Acts as a LinearLayout, with the SkyEditBarLayout style applied, for edit mode. Construction
 * reads the styled attributes, builds a "more" EditMenuItem from the icon and text attributes, and
 * sets up a Paint for a divider. onDraw draws that divider along the top edge whenever mHasDivider
 * is set. The menu property always reads null and ignores writes. The click listener is only
 * stored here.
 */
package com.solmevia.skydesign.editbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.solmevia.musicplayer.R
import editmenu.Menu
import editmenu.MenuItem
import theme.ThemeAttrResolver
import java.util.ArrayList

/**
 *  编辑模式的父布局
 */
open class SkyEditLayout(context: Context?, attrs: AttributeSet?) : LinearLayout(
    ContextThemeWrapper(
        context, R.style.SkyEditBarLayout
    ), attrs, 0, 0
) {
    /**
     * The setter invalidates the view, so the divider appears or disappears on the next draw.
     */
    var mHasDivider = false
        set(hasDivider) {
            field = hasDivider
            invalidate()
        }

    var mMenuItemClick: ((MenuItem) -> Boolean)? = null

    private val mDivider: Paint = Paint()

    private val mInflater: LayoutInflater by lazy { LayoutInflater.from(context) }

    var mMenu: Menu?
        get() = null
        set(menu) {}

    init {
        ArrayList<View>()
        // Attributes are read by index: 0 is an integer that defaults to 5, 1 is the "more" text,
        // 2 is the item layout and 3 is the "more" icon.
        val a = getContext().obtainStyledAttributes(
            attrs, R.styleable.SkyEditBarLayout
        )
        a.getInteger(0, 5)
        a.getResourceId(2, R.layout.sky_edit_bar_item)
        val moreIconId = a.getResourceId(3, R.drawable.sky_base_icon_more)
        val moreText = a.getString(1)
        val moreXOffset = getContext().getResources().getDimensionPixelOffset(
            R.dimen.solmevia_popup_window_xoff
        ) / 2

        val moreItem = EditMenuItem(getContext())
        moreItem.createStateIcon(moreIconId)
        // Null or empty text falls back to the default title.
        if (moreText.isNullOrEmpty()) {
            moreItem.setDefaultTitle()
        } else {
            moreItem.setTitle(moreText)
        }
        a.recycle()
        // A LinearLayout with no background would otherwise skip onDraw, and the divider would
        // never be drawn.
        setWillNotDraw(false)
        // This checks the nullable constructor argument. When it is null, the Paint keeps its
        // defaults: a black, hairline stroke.
        if (context != null) {
            mDivider.setStrokeWidth(
                context.resources
                    .getDimensionPixelSize(
                        R.dimen.sky_edit_layout_divider_height
                    )
                    .toFloat()
            )
            val colorRes = ThemeAttrResolver.resolveAttr(
                context,
                R.attr.skyColorIndicatorWeak,
                R.color.sky_control_color_dn_alpha3
            )
            mDivider.setColor(ContextCompat.getColor(context, colorRes))
        }
    }

    /**
     * Returns the distance from this view's left edge to the right edge of the visible window
     * frame, minus the popup x offset. For example, 1080 - 40 - 16 = 1024.
     */
    private fun getWindowOffsetX(): Int {
        val visibleFrame = Rect()
        val globalRect = Rect()
        getWindowVisibleDisplayFrame(visibleFrame)
        getGlobalVisibleRect(globalRect)
        return visibleFrame.right - globalRect.left - context.resources.getDimensionPixelOffset(
            R.dimen.solmevia_popup_window_xoff
        )
    }

    open fun setMenu(menu: Menu?) {}

    final override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (mHasDivider && canvas != null) {
            // Draws a horizontal line at y = 0 across the full width, which is the top edge of the
            // layout.
            canvas.drawLine(0f, 0f, width.toFloat(), 0f, mDivider)
        }
    }

    /**
     * Sets the listener for the menu item click.
     *
     * @param listener The listener will be used.
     */
    open fun setMenuItemClickListener(listener: ((MenuItem) -> Boolean)?) {
        // The lambda's Boolean result is left to the code that calls mMenuItemClick.
        mMenuItemClick = listener
    }

}
