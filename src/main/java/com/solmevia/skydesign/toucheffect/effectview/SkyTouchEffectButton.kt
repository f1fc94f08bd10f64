/*
 * Adds a press-driven touch effect on top of a rounded button by passing the view's window, size,
 * draw and press callbacks to the effect held in touchEffect. The attacher is built from this view
 * and its XML attributes when the object is created, before any of these callbacks can run. Each
 * hook calls the parent first and then the effect. Every call uses safe calls, so with no attacher
 * or no effect set, all of them do nothing.
 */
package com.solmevia.skydesign.toucheffect.effectview

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import app.touch.TouchEffectAttacher
import com.solmevia.skydesign.round.layout.SkyRoundCircleButton
import ui.toucheffect.TouchEffect

/**
 * 以 [SkyRoundCircleButton] 为例，其他类似。
 * **注意：SkyRoundCircleButton本身可以设置圆角，则应该使用带【圆角】的类封装！**
 *
 */
open class SkyTouchEffectButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyle: Int = 0
) : SkyRoundCircleButton(context, attrs, defStyle) {
    /**
     * 处理 TouchEffect 相关的流程.
     */
    @JvmField
    var touchEffect: TouchEffectAttacher? = TouchEffectAttacher(
        this, attrs)

    /**
     * 附加到窗口时的处理
     */
    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Runs after the parent's attach handling, so the effect is set up with the view already
        // in a window.
        touchEffect?.effect?.onAttach(context)
    }

    public final override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops any effect animation still running once the view has left the window.
        touchEffect?.effect?.cancelAnimations()
    }

    final override fun onDrawForeground(canvas: Canvas) {
        super.onDrawForeground(canvas)
        // Runs after the parent's foreground pass, so the effect paints over everything drawn
        // before it.
        touchEffect?.effect?.draw(this, canvas)
    }

    public override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Only the new width and height are passed on; oldw and oldh stay with the parent.
        touchEffect?.effect?.onSizeChanged(w, h)
    }

    /**
     *  接收一个Drawable，来改变效果
     */
    open fun setEffectDrawable(drawable: Drawable?) {
        touchEffect?.effect?.setDrawable(drawable)
    }

    /**
     * 覆盖 View 中的同名方法
     */
    override fun setPressed(pressed: Boolean) {
        // isPressed still holds the old state here because super.setPressed runs afterwards; a
        // repeated value is not passed on, so true then true reaches the effect once.
        if (pressed != isPressed) {
            touchEffect?.effect?.setPressed(pressed)
        }
        super.setPressed(pressed)
    }

    /**
     * 设置效果 决定使用的动画的效果
     */
    open fun setTouchEffect(effect: TouchEffect?) {
        // When touchEffect is null the new effect is silently dropped.
        touchEffect?.effect = effect
    }

    /**
     * 设置效果动画的缩放
     */
    open fun setTouchEffectAnimScale(scale: Float) {
        // The scale is written to the current effect only, so set the effect before calling this.
        touchEffect?.effect?.pressedScale = scale
    }

    /**
     * 设置效果是否启用
     */
    open fun setTouchEffectEnable(enable: Boolean) {
        // With no effect attached this flag is lost, so call it after setTouchEffect.
        touchEffect?.effect?.enabled = enable
    }
}
