/*
 * Builds the panel's inner layout by inflating a template into itself and caching its content
 * frame, drag handle, title bar and six bottom buttons. Two of the buttons are in a horizontal row
 * and four are in a vertical stack. The dialog places caller content into contentFrame, pads this
 * view for the navigation bar and hides the drag handle in landscape. The setters only pass text,
 * colour, type and visibility on to the cached views through null-safe calls, so a view the
 * template lacks makes its setter do nothing.
 */
package com.solmevia.skydesign.bottompanel

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import app.ui.textbutton.TextButton
import com.solmevia.musicplayer.R
import com.solmevia.skydesign.titlebar.SkyTitleBar

/**
 * @描述 SkyBottomPanelTemplateLayout
 *
 * 内容分三层
 * 1. 拖动窗口及窗口部件
 * 2. 标题栏
 * 3. 面板容器及其上面板底部操作栏 (横向、竖向)
 *
 */
class SkyBottomPanelTemplateLayout : FrameLayout {

    var bottomHPositiveButton: TextButton? = null

    var bottomHNegativeButton: TextButton? = null

    var bottomVNegativeButton: TextButton? = null

    var bottomVNeutralButton: TextButton? = null

    var bottomVPositiveButton: TextButton? = null

    var bottomVCommonButton: TextButton? = null

    var contentFrame: FrameLayout? = null // 承载内容视图布局

    var dragHandle: ImageView? = null // 拖拽内容

    var titleBar: SkyTitleBar? = null // 标题栏

    var contentRoot: View? = null // 根视图

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Inflating with this as root attaches the template's children to this layout and returns
        // this layout, so contentRoot is the view itself.
        this.contentRoot = LayoutInflater.from(getContext())
            .inflate(R.layout.sky_bottom_panel_template, this)

        this.contentFrame =
            contentRoot?.findViewById(R.id.skyBottomPanelContent)

        this.dragHandle = contentRoot?.findViewById(R.id.skyBottomPanelDragLayout)

        this.titleBar = contentRoot?.findViewById(R.id.skyBottomPanelTitleLayout)

        // 获取内容视图及底部按钮父布局
        this.contentFrame = contentRoot?.findViewById(R.id.skyBottomPanelContent)

        // 初始化按钮
        this.bottomHNegativeButton =
            contentRoot?.findViewById(R.id.skyBottomPanelBottomHNegativeBtn)

        this.bottomHPositiveButton =
            contentRoot?.findViewById(R.id.skyBottomPanelBottomHPositiveBtn)

        this.bottomVNegativeButton =
            contentRoot?.findViewById(R.id.skyBottomPanelBottomVNegativeBtn)

        this.bottomVPositiveButton =
            contentRoot?.findViewById(R.id.skyBottomPanelBottomVPositiveBtn)

        this.bottomVNeutralButton =
            contentRoot?.findViewById(R.id.skyBottomPanelBottomVNeutralBtn)

        this.bottomVCommonButton =
            contentRoot?.findViewById(R.id.skyBottomPanelBottomVCommonBtn)

        // 获得按钮堆叠布局，控制竖向按钮\水平按钮模式
        val bottomContentStackV = if (contentRoot?.findViewById<LinearLayout>(R.id.SkyBottomPanelBottomVertical) is LinearLayout) true else false
        val bottomContentStackH =
            if (contentRoot?.findViewById<LinearLayout?>(R.id.SkyBottomPanelBottomHorizontal)
                is LinearLayout
            ) true else false

        // Visible by default; the dialog calls setDragVisibility(false) in landscape.
        dragHandle?.visibility = View.VISIBLE
    }


    /**
     * Both title overloads also make the title bar visible, so setting a title reveals a bar the
     * template may hide.
     */
    fun setTitleName(titleRes: Int) {
        titleBar?.visibility = View.VISIBLE
        titleBar?.setTitleText(titleRes)
    }

    /**
     * setTitleName
     *
     * @param text
     */
    fun setTitleName(text: String) {
        titleBar?.visibility = View.VISIBLE
        titleBar?.setTitleText(text)
    }

    internal fun getTitleBar(): SkyTitleBar? {
        return titleBar
    }

    /**
     * 设置底部按钮的背景颜色
     *
     * @param color
     */
    fun setBottomBtnBackgroundColor(color: Int) {
        // Takes a colour value, not a resource id; buttons missing from the template are skipped.
        bottomHNegativeButton?.setBackgroundColor(color)
        bottomHPositiveButton?.setBackgroundColor(color)
        bottomVNegativeButton?.setBackgroundColor(color)
        bottomVPositiveButton?.setBackgroundColor(color)
        bottomVNeutralButton?.setBackgroundColor(color)
        bottomVCommonButton?.setBackgroundColor(color)
    }

    fun setBottomBtnTextColor(color: Int) {
        bottomHNegativeButton?.setTextColor(color)
        bottomHPositiveButton?.setTextColor(color)
        bottomVNegativeButton?.setTextColor(color)
        bottomVPositiveButton?.setTextColor(color)
        bottomVNeutralButton?.setTextColor(color)
        bottomVCommonButton?.setTextColor(color)
    }

    /**
     * 设置底部水平 negative button 类型
     */
    fun setBottomHNegativeButtonType(type: Int) {
        // The type value is passed unchanged to TextButton.
        bottomHNegativeButton?.setButtonType(type)
    }

    /**
     * 设置底部水平 positive button 类型
     */
    fun setBottomHPositiveButtonType(type: Int) {
        bottomHPositiveButton?.setButtonType(type)
    }


    /**
     * 设置底部垂直 common button 类型
     */
    fun setBottomVerticalCommonButtonType(type: Int) {
        bottomVCommonButton?.setButtonType(type)
    }

    /**
     * 设置底部垂直布局 negative button Type.
     */
    fun setBottomVerticalNegativeButtonType(type: Int) {
        bottomVNegativeButton?.setButtonType(type)
    }

    /**
     * 设置底部垂直布局 neutral button Type.
     */
    fun setBottomVerticalNeutralButtonType(type: Int) {
        bottomVNeutralButton?.setButtonType(type)
    }

    /**
     * 设置底部垂直布局 positive button Type.
     */
    fun setBottomVerticalPositiveButtonType(type: Int) {
        bottomVPositiveButton?.setButtonType(type)
    }

    /**
     * 设置拖拽视图的可见性控制
     */
    fun setDragVisibility(visibility: Boolean) {
        // GONE rather than INVISIBLE, so the handle gives up its space in the layout.
        dragHandle?.visibility = if (visibility) View.VISIBLE else View.GONE
    }


    /**
     * Only swaps the reference that the title setters use; the given bar is not added to the view
     * tree here.
     */
    internal fun setTitleBar(titleBar: SkyTitleBar?) {
        this.titleBar = titleBar
    }

    fun setTitleNameColor(@ColorInt color: Int) {
        titleBar?.setTitleColor(color)
    }


    /**
     * set title left negative text color
     *
     */
    fun setTitleNegativeTextColor(color: Int) {
        // Colours the title bar's navigation action text, if that view exists.
        titleBar?.mNavigationActionTextView
            ?.setTextColor(color)

    }

    fun setTitlePositiveIconBtn(iconRes: Int?) {
        titleBar?.apply {
            this.visibility = View.VISIBLE
            // A null icon falls back to the default group drawable; the bar and its positive
            // action button are both made visible.
            val resId = iconRes ?: R.drawable.sky_bottom_panel_ic_group
            mPositiveActionButtonImg?.setImageResource(resId)
            mPositiveActionButton?.visibility = View.VISIBLE
        }
    }

    /**
     * set title positive text color
     *
     */
    fun setTitlePositiveTextColor(color: Int) {
        // Colours the title bar's positive action text, if that view exists.
        titleBar?.mPositiveActionTextView
            ?.setTextColor(color)
    }

}
