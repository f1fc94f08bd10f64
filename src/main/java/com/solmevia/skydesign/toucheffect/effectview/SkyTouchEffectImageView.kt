/*
 * Wraps a rounded ImageView so that an attached touch effect follows the view's life: it is set up
 * on attach, resized with the view, drawn over the foreground and told of each press change, then
 * has its animations cancelled on detach. The attacher comes from this view and its XML attributes
 * at construction. Each callback calls the parent first, and safe calls make every step a no-op
 * when there is no attacher or effect.
 */
package com.solmevia.skydesign.toucheffect.effectview

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import app.touch.TouchEffectAttacher
import com.solmevia.skydesign.round.layout.SkyRoundCircleImageView
import ui.toucheffect.TouchEffect

/**
 * The parent always gets 0 as its defStyle here.
 */
open class SkyTouchEffectImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?
) : SkyRoundCircleImageView(context, attrs, 0) {
    /**
     * 处理 TouchEffect 相关的流程.
     */
    @JvmField
    var touchEffect: TouchEffectAttacher? = TouchEffectAttacher(this, attrs)

    /**
     * 附加到窗口时的处理
     */
    public final override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The parent's attach runs first, so the effect is set up with the view in a window.
        touchEffect?.effect?.onAttach(context)
    }

    public final override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Animations are stopped once the view has left its window.
        touchEffect?.effect?.cancelAnimations()

    }

    final override fun onDrawForeground(canvas: Canvas) {
        super.onDrawForeground(canvas)
        // Called after the parent's foreground, so the effect is drawn over it.
        touchEffect?.effect?.draw(this, canvas)
    }

    public final override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Forwards only the new size; the old size stays with the parent.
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
        if (pressed != isPressed) {
            // isPressed is read before super.setPressed changes it, so a call that does not change
            // the state skips the effect.
            touchEffect?.effect?.setPressed(pressed)
        }
        super.setPressed(pressed)
    }

    /**
     * 设置效果 决定使用的动画的效果
     */
    open fun setTouchEffect(effect: TouchEffect?) {
        // When touchEffect is null this assignment is skipped.
        touchEffect?.effect = effect
    }

    /**
     * 设置效果动画的缩放
     */
    open fun setTouchEffectAnimScale(scale: Float) {
        // Changes only the effect attached right now.
        touchEffect?.effect?.pressedScale = scale
    }

    /**
     * 设置效果是否启用
     */
    open fun setTouchEffectEnable(enable: Boolean) {
        touchEffect?.effect?.enabled = enable
    }
}
