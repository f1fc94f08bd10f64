/*
 * Builds an AlertDialog in a context wrapped with a bottom-dialog style. The init block reads
 * gravity, window animation, an optional custom layout id and flags from theme attributes, and
 * create() applies them to the new dialog and its window. That means the attributes are fixed when
 * the builder is constructed, and only create() turns them into dialog settings. Each create()
 * call replaces the stored dialog with the newest one.
 */
package com.solmevia.skydesign.dialog

import android.content.Context
import android.content.DialogInterface
import android.content.res.TypedArray
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.solmevia.musicplayer.R
import com.solmevia.skydesign.spinner.SkySpinner
import app.styleable.SkyStyleables

class SkyAlertDialogBuilder(context: Context?) : AlertDialog.Builder(
    ContextThemeWrapper(
        context, R.style.SkyAlertDialog_Bottom
    )
) {
    var dialog: AlertDialog? = null
        private set
    private val cancelable = true
    private val canceledOnTouchOutside = true
    private var gravity: Int = Gravity.BOTTOM
    private var animationStyle: Int = R.style.SkyAlertDialog_BottomDialog
    var customView: ViewGroup? = null
    var hasMaxHeight = false
    var hasCustomPanel = false
        private set
    private var customThemeResId = 0
    var themeStyle = 0
        private set
    var isSuw = false
        private set

    init {
        // Values come from the theme's alertDialogStyle, falling back to AlertDialogBuildStyle.
        // The integer indices below are positions in the SkyStyleables.SkyAlertDialogBuilder
        // array.
        val typedArray: TypedArray = this.context.obtainStyledAttributes(
            null,
            SkyStyleables.SkyAlertDialogBuilder, R.attr.alertDialogStyle,
            R.style.AlertDialogBuildStyle
        )
        // Gravity stays at the bottom unless the style overrides it.
        gravity = typedArray.getInt(0, Gravity.BOTTOM)
        animationStyle = typedArray.getResourceId(6, animationStyle)
        themeStyle = typedArray.getDimensionPixelOffset(1, 0)
        customThemeResId = typedArray.getResourceId(2, 0)
        isSuw = typedArray.getBoolean(3, false)
        // Recycling must come after the last read, since the typed array is not valid afterwards.
        typedArray.recycle()
    }

    // <editor-fold desc="Override method">
    override fun create(): AlertDialog {
        // A nonzero custom layout id is handed to setView at most once per builder; the flag guards
        // repeated create() calls.
        if (!hasCustomPanel && 0 != customThemeResId) {
            hasCustomPanel = true
            setView(customThemeResId)
        }
        val alertDialog = super.create()
        // 设置对话框是否能被取消
        alertDialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
        alertDialog.setCancelable(cancelable)
        // Keeps a reference so callers can reach the built dialog later; it is null until create()
        // has run once.
        dialog = alertDialog
        // Window settings are applied after super.create(). A null window skips them silently.
        alertDialog.window?.setGravity(gravity)
        // 设置动画
        alertDialog.window?.setWindowAnimations(animationStyle)
        return alertDialog
    }

    // </editor-fold>

    /**
     * 设置单选列表布局
     * @param adapter 列表数据适配器
     * @param currentChecked 当前选中项
     * @param listener 点击事件监听器
     */
    fun setChoiceItems(
        adapter: SkySpinner.SpinnerAdapterWrapper?,
        currentChecked: Int,
        listener: DialogInterface.OnClickListener?
    ) {
        // Delegates to the standard single-choice list. currentChecked marks the preselected row,
        // and -1 selects none.
        setSingleChoiceItems(adapter, currentChecked, listener)
    }
}
