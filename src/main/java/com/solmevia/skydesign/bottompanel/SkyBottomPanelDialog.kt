/*
 * Shows content as a bottom panel in a full-screen dialog and animates panels stacked on top of
 * each other. Construction inflates a root layout whose panel must carry a SkyBottomPanelBehavior.
 * Every setContentView overload puts the caller's view into the template layout's content frame
 * and hands the whole root to the window. onStart plays the enter animations and adapts the width
 * in landscape, while dismiss plays the exit animations and only then calls the real dismiss. A
 * shared companion list keeps dialogs in show order, so showing one shrinks the panel below it and
 * removing one restores that panel.
 */
package com.solmevia.skydesign.bottompanel

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatDialog
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import com.solmevia.engine.player.utils.ControlClickListener
import com.solmevia.musicplayer.R
import util.AppUtils
import java.util.LinkedList

/**
 * Logic and view container of a [SkyBottomPanelDialog] .
 *
 * <p>协调者模式，代理一些重要的操作
 */
class SkyBottomPanelDialog(
    context: Context
) : AppCompatDialog(context, R.style.SkyBottomPanelStyle) {

    private var panelRoot: FrameLayout? = null // 根视图布局
    private var coordinator: CoordinatorLayout? = null //协调器布局
    private var touchOutside: View? = null // 触摸外部视图
    private var panel: FrameLayout? = null // 面板视图
    /**
     * Read from the panel's CoordinatorLayout params in ensureInflated; its callback is cleared on
     * window detach and set again on reattach.
     */
    private var panelBehavior: SkyBottomPanelBehavior<FrameLayout>? = null // 面板行为
    /**
     * Public and set once the constructor returns, so callers can style the title and buttons
     * before setContentView.
     */
    var templateLayout: SkyBottomPanelTemplateLayout? = null // 模板布局
    var insetsHelper: KeyBoardTranslateHelper? = null // 输入法控制器

    // 是否曾从窗口分离
    private var wasDetached = false

    /**
     * Kept here because the Dialog base class keeps its own copies private; the overridden setters
     * below keep both in step.
     */
    internal var cancelable = true// 是否可以取消对话框
    internal var canceledOnTouchOutside = true // 是否在外部触摸时取消对话框

    private val touchOutsideVisible = true // 是否显示外部触摸视图
    private val animateEnter = true // 是否启用进入动画
    private val animateExit = true // 是否启用退出动画
    /**
     * One instance, attached to the behavior in ensureInflated and again after each reattach.
     */
    private val callback = PanelCallback(this) // 面板回调接口

    init {

        // Reads the dialog theme's windowCloseOnTouchOutside (this.context: the bare name is the
        // caller's context here). The default of true is kept when the theme does not define it.
        val a = this.context.obtainStyledAttributes(
            intArrayOf(
                android.R.attr.windowCloseOnTouchOutside
            )
        )
        canceledOnTouchOutside = a.getBoolean(0, canceledOnTouchOutside)
        a.recycle()

        // Requested in the constructor, before any content view exists, as window features must
        // be.
        delegate.requestWindowFeature(Window.FEATURE_NO_TITLE)

        // Inflating here makes templateLayout, insetsHelper and behavior usable right after
        // construction; later calls to ensureInflated return early.
        ensureInflated() // 确保根视图已经加载
    }

    internal fun setOnBackPressedListener(listener: OnBackPressedListener?) {
    }

    override fun setContentView(@LayoutRes layoutResID: Int) {
        // The resource is inflated into the content frame, and the window's real content becomes
        // panelRoot, not the caller's view.
        super.setContentView(inflateContent(null, layoutResID, null))
    }

    override fun setContentView(view: View) {
        super.setContentView(inflateContent(view, 0, null))
    }

    override fun setContentView(view: View, params: ViewGroup.LayoutParams) {
        super.setContentView(inflateContent(view, 0, params))
    }

    private fun superDismiss() {
        super.dismiss()
    }

    override fun cancel() {
        super.cancel()
    }

    /**
     * The dismissing flag stops a second call from restarting the exit animation. It is cleared
     * only after superDismiss has run, either when the animation ends or right away when exit
     * animation is off or the dialog is not showing (a panel out of any window never animates).
     */
    override fun dismiss() {
        // 防止重复执行退出流程
        if (dismissing) {
            return
        }
        dismissing = true

        // The stack entry is removed first, so the panel underneath starts restoring while this
        // one plays its exit animation.
        removeFromStack(this) // 从栈中删除对话框

        // 重置窗口的装饰视图
        window?.decorView?.let { AppUtils.resetDecorView(it) }

        if (animateExit && isShowing) {
            // Runs when the panel's exit animation ends; a failure in the real dismiss is logged
            // and swallowed, so dismissing is still cleared.
            val onEnd: () -> Unit = {
                try {
                    this.superDismiss()
                } catch (e: Exception) {
                    Log.e("SkyBottomPanelDialog", e.message.toString())
                    e.printStackTrace()
                }

                dismissing = false
            }

            // 1. 触摸外部的透明度动画
            touchOutside?.apply {
                // The outside view fades out on the short duration, but only the end of the
                // panel's animation triggers onEnd.
                val anim =
                    AlphaAnimation(1f, 0f)
                anim.interpolator =
                    LinearInterpolator()
                anim.duration =
                    context.resources.getInteger(R.integer.sky_design_dynamic_duration_short4)
                        .toLong()
                startAnimation(anim)
            }
            // 2. 面板动画
            val anim: Animation = AnimationUtils.loadAnimation(context, R.anim.solmevia_anim_exit_bottom_panel)
            anim.setAnimationListener(AnimationEndListener(onEnd))
            panel?.startAnimation(anim)
        } else {
            super.dismiss()
            dismissing = false
        }
    }

    private var dismissing = false

    /**
     * Returns early once panelRoot is set, so init, onCreate, behavior and inflateContent can
     * all call it. It throws IllegalArgumentException, even from the constructor, if the panel is
     * not a CoordinatorLayout child carrying a SkyBottomPanelBehavior.
     */
    private fun ensureInflated() {
        if (panelRoot != null) {
            return
        }

        // 1. 加载根布局
        this.panelRoot =
            View.inflate(context, R.layout.sky_bottom_panel_dialog, null) as FrameLayout // 根视图
        val coordinator =
            panelRoot?.findViewById<View>(R.id.skyBottomPanelCoordinator) as CoordinatorLayout
        this.coordinator = coordinator
        // 输入法插入控制
        this.insetsHelper = KeyBoardTranslateHelper(coordinator)

        // 2. 面板
        this.panel = panelRoot?.findViewById<View>(R.id.skyBottomPanelLayout) as FrameLayout

        // 3. 面板内容布局
        this.templateLayout =
            panelRoot?.findViewById<View>(R.id.skyBottomPanelTemplateLayout) as SkyBottomPanelTemplateLayout

        // 4. 底部留出导航栏高度
        templateLayout?.setPadding(
            0, 0, 0, AppUtils.getNavigationBarHeight(context)
        )

        // The panel's params decide whether a behavior can be read at all; a panel outside a
        // CoordinatorLayout fails here.
        val layoutParams = panel!!.layoutParams
        if (layoutParams !is CoordinatorLayout.LayoutParams) {
            throw IllegalArgumentException("The view is not a child of CoordinatorLayout")
        }
        val b = layoutParams.behavior
        if (b !is SkyBottomPanelBehavior<*>) {
            throw IllegalArgumentException("The view is not associated with BottomSheetBehavior")
        }
        // The generic argument is erased at runtime, so this cast is unchecked; the panel was
        // already cast to FrameLayout above.
        @Suppress("UNCHECKED_CAST")
        panelBehavior = b as SkyBottomPanelBehavior<FrameLayout>
        panelBehavior?.callback = callback
    }

    /**
     * Returns the [SkyBottomPanelBehavior] of the panel, inflating the root layout first if needed.
     */
    val behavior: SkyBottomPanelBehavior<FrameLayout> get() {
        if (panelBehavior == null) {
            ensureInflated()
        }
        // Non-null here, because ensureInflated either sets panelBehavior or throws.
        return panelBehavior!!
    }

    private fun inflateContent(
        view: View?, resId: Int, params: ViewGroup.LayoutParams?
    ): FrameLayout {
        ensureInflated()

        // create content view
        val contentView = if (resId != 0 && view == null) {
            layoutInflater.inflate(resId, coordinator, false)
        } else {
            view
        }

        // attach content
        templateLayout?.contentFrame?.removeAllViews()
        // Caller params are used only when given; otherwise the frame's default params apply.
        if (params == null) {
            if (contentView != null) {
                templateLayout?.apply {
                    contentFrame?.removeAllViews()
                    contentFrame?.addView(contentView)
                }
            }
        } else if (contentView != null) {
            templateLayout?.apply {
                contentFrame?.removeAllViews()
                contentFrame?.addView(contentView, params)
            }
        }
        // set touch outside listener
        touchOutside = panelRoot?.findViewById(R.id.skyBottomPanelTouchOutside)
        // A tap outside cancels only while the dialog is cancelable, showing and set to cancel on
        // outside touch.
        touchOutside?.setOnClickListener(ControlClickListener(3, this))
        touchOutside?.visibility = if (touchOutsideVisible) View.VISIBLE else View.GONE
        // handle accessibility events
        val panel = panel!!
        ViewCompat.setAccessibilityDelegate(panel, PanelAccessibilityDelegate(this))
        // Returning false leaves the touch unconsumed, so the panel's normal touch handling still
        // runs.
        panel.setOnTouchListener { _, _ ->
            false
        }

        // The root, not the content, is what each overload passes to the base setContentView.
        return panelRoot!!
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A detach released the behavior's animators and cleared its callback, so both are set up
        // again for the panel.
        if (wasDetached) {
            panel?.let { behavior.initAnimators(it) }
            behavior.callback = callback
        }
        val helper = insetsHelper
        // Inset listeners go on the helper's target only when the helper is enabled;
        // onDetachedFromWindow removes them.
        if (helper != null && helper.enabled) {
            helper.target.apply {
                this.setOnApplyWindowInsetsListener(ImeInsetsListener(helper))
                setWindowInsetsAnimationCallback(ImeAnimationCallback(helper))
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.apply {
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // With the translucent bar flags and a match-parent layout, the window spans the whole
            // screen, cutout area included.
            attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS
            addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        // Does nothing after the constructor's call; it is kept as a guard before the window
        // shows.
        ensureInflated()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Repeats the removal done in dismiss for dialogs that leave the window another way; a
        // second removal finds no index and does nothing.
        removeFromStack(this) // 从栈中删除
        wasDetached = true
        behavior.apply {
            initialized = false // 未初始化
            animationHandler?.release() // 释放动画
            callback = null // 回调
        }
        insetsHelper?.apply {
            target.apply {
                setOnApplyWindowInsetsListener(null)
                setWindowInsetsAnimationCallback(null)
            }
            animator?.cancel()
            // Any running IME animation is cancelled and the target's offset is cleared, so a
            // reattached panel starts unshifted.
            target.translationY = 0f
        }
    }

    override fun onStart() {
        super.onStart()

        val behavior = panelBehavior
        // A behavior left in STATE_HIDDEN is moved to another state before the enter animation
        // plays.
        if (behavior != null && behavior.state == SkyBottomPanelBehavior.STATE_HIDDEN) {
            behavior.setState(3)
        }

        // Mirrors dismiss: the outside view fades in over the medium duration while the panel
        // plays its enter animation.
        if (animateEnter) {
            // 1. 触摸分割动画
            touchOutside?.apply {
                val anim =
                    AlphaAnimation(0f, 1f)
                anim.interpolator =
                    LinearInterpolator()
                anim.duration =
                    context.resources.getInteger(R.integer.sky_design_dynamic_duration_medium4)
                        .toLong()
                this.startAnimation(anim)
            }

            // 2. 面板出现动画
            val anim: Animation = AnimationUtils.loadAnimation(context, R.anim.solmevia_anim_enter_bottom_panel)
            panel?.startAnimation(anim)
        }

        // 如果是横屏
        if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏下
            // 面板宽度
            coordinator?.apply {
                // In landscape the coordinator is narrowed to the max-width dimension instead of
                // filling the screen.
                val param = layoutParams
                param.width = context.resources
                    .getDimension(R.dimen.sky_bottom_panel_landscape_max_width).toInt()
                layoutParams = param
            }
            // Posted so it runs after the current layout pass. Bottom padding is the larger of the
            // padding dimension and the navigation bar height, e.g. 24px against 48px gives 48px.
            templateLayout?.post {
                templateLayout!!.setPadding(
                    0, 0, 0, context.resources.getDimension(R.dimen.sky_bottom_panel_padding_bottom)
                        .toInt().coerceAtLeast(AppUtils.getNavigationBarHeight(context))
                )
            }
            templateLayout?.setDragVisibility(false) // 不可拖拽
        }
    }

    override fun setCancelable(cancelable: Boolean) {
        super.setCancelable(cancelable)
        this.cancelable = cancelable
    }

    override fun setCanceledOnTouchOutside(cancel: Boolean) {
        super.setCanceledOnTouchOutside(cancel)
        // Turning on outside-touch cancel also makes the dialog cancelable; turning it off leaves
        // cancelable unchanged.
        if (cancel && !cancelable) {
            setCancelable(true)
        }
        canceledOnTouchOutside = cancel
    }

    /** @suppress */
    abstract class OnBackPressedListener

    override fun show() {
        super.show()
        // A dialog already in the list is not added or animated again. Example: with [A, B]
        // showing, C peeks B, the list becomes [A, B, C] and B shrinks.
        if (!dialogStack.contains(this)) {
            val p = dialogStack.peekLast() // 上一个元素
            dialogStack.offer(this) // 添加这个视图到队列尾部
            if (p != null) {
                animatePanel(p, true)
            }
        }
    }

    companion object DialogStack {
        @JvmField
        internal val dialogStack = LinkedList<SkyBottomPanelDialog>()

        /**
         * 有新面板叠加或上层面板消失时，对下层面板做缩放及位移动画
         */
        private fun animatePanel(dialog: SkyBottomPanelDialog, enter: Boolean) {
            val panel = dialog.panel ?: return
            // Both child animations share the set's duration and interpolator; shrinking uses the
            // medium4 duration and restoring uses medium3.
            val animationSet = AnimationSet(true)
            animationSet.duration = (if (enter) dialog.context.resources
                .getInteger(R.integer.sky_design_dynamic_duration_medium4)
            else dialog.context.resources
                .getInteger(R.integer.sky_design_dynamic_duration_medium3)).toLong()
            animationSet.interpolator = AnimationUtils.loadInterpolator(
                dialog.context, R.interpolator.sky_standard_curve_interpolator
            )
            // fillAfter holds a shrunk panel at 0.95 scale and 8 dp up after the animation; the
            // restoring animation ends at the view's own state, so it needs no fill.
            animationSet.fillAfter = enter
            if (enter) {
                // Scales about the panel's horizontal centre, with its current translationY taken
                // as the vertical pivot.
                animationSet.addAnimation(
                    ScaleAnimation(
                        1.0f,
                        0.95f,
                        1.0f,
                        0.95f,
                        panel.width / 2f,
                        panel.translationY
                    )
                )
                animationSet.addAnimation(TranslateAnimation(0f, 0f, 0f, -AppUtils.dpToPx(8f).toFloat()))
            } else {
                animationSet.addAnimation(
                    ScaleAnimation(
                        0.95f,
                        1f,
                        0.95f,
                        1f,
                        panel.width / 2f,
                        panel.translationY
                    )
                )
                animationSet.addAnimation(TranslateAnimation(0f, 0f, -AppUtils.dpToPx(8f).toFloat(), 0f))
            }
            panel.startAnimation(animationSet)
        }

        private fun removeFromStack(dialog: SkyBottomPanelDialog) {
            // The panel to restore is the one just before this dialog in show order. Example:
            // removing C from [A, B, C] restores B, and removing A restores nothing.
            val index = dialogStack.indexOf(dialog)
            if (index >= 0) {
                val prevDialog = dialogStack.getOrNull(index - 1)
                dialogStack.remove(dialog)
                if (prevDialog != null) {
                    animatePanel(prevDialog, false)
                }
            }
        }
    }
}
