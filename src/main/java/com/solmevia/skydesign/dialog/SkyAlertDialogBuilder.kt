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
import styleable.SkyStyleables

/**
 * Wraps the context in the bottom dialog theme, so every dialog built here starts from it.
 */
class SkyAlertDialogBuilder(context: Context?) : AlertDialog.Builder(
    ContextThemeWrapper(
        context, R.style.SkyAlertDialog_Bottom
    )
) {
    private var dialog: AlertDialog? = null
    private val cancelable = true
    private val canceledOnTouchOutside = true
    private var gravity: Int = Gravity.BOTTOM
    private var animationStyle: Int = R.style.SkyAlertDialog_BottomDialog
    private var customView: ViewGroup? = null
    private var unusedBooleanFlag = false
    private var cancelableOnTouchOutside = false
    private var customThemeResId = 0
    private var themeStyle = 0

    init {
        val typedArray: TypedArray = a.a.obtainStyledAttributes(
            null,
            SkyStyleables.SkyAlertDialogBuilder, R.attr.alertDialogStyle,
            R.style.AlertDialogBuildStyle
        )
        gravity = typedArray.getInt(0, Gravity.BOTTOM)
        animationStyle = typedArray.getResourceId(6, animationStyle)
        themeStyle = typedArray.getDimensionPixelOffset(1, 0)
        customThemeResId = typedArray.getResourceId(2, 0)
        typedArray.getBoolean(3, false)
        typedArray.recycle()
    }

    // <editor-fold desc="Override method">
    override fun a(): AlertDialog {
        // A nonzero custom theme id is handed to a.k at most once per builder; the flag guards
        // repeated a() calls.
        if (!cancelableOnTouchOutside && 0 != customThemeResId) {
            cancelableOnTouchOutside = true
            a.k = customThemeResId
        }
        // Cancel flags, gravity and animation are applied after creation. Gravity and animation
        // are skipped when the dialog has no window.
        val r2Dialog = super.a()
        // 设置对话框是否能被取消
        r2Dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
        r2Dialog.setCancelable(cancelable)
        dialog = r2Dialog
        r2Dialog.window?.setGravity(gravity)
        // 设置动画
        r2Dialog.window?.setWindowAnimations(animationStyle)
        return r2Dialog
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
        // currentChecked is stored as given, with no range check against the adapter.
        a.i = adapter
        a.j = listener
        a.m = currentChecked
        a.l = true
    }
}
