/*
 * Builds the touch effect for a view from its XML attributes. The effect type chooses a scale,
 * ripple, alpha fade or drawable fade effect. The effect then gets a press drawable and an enabled
 * flag, and its init is called. Both typed arrays come from the same styleable and are recycled.
 */
package app.touch

import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.solmevia.musicplayer.R
import com.solmevia.skydesign.toucheffect.effect.SkyTouchEffectType
import app.styleable.SkyStyleables
import theme.ThemeAttrResolver
import ui.toucheffect.AlphaFadeEffect
import ui.toucheffect.DrawableFadeEffect
import ui.toucheffect.RippleEffect
import ui.toucheffect.ScaleEffect
import ui.toucheffect.TouchEffect

class TouchEffectAttacher(target: View, attrs: AttributeSet?) {

    @JvmField
    var effect: TouchEffect?

    init {
        val styleable = SkyStyleables.SkyTouchEffect
        val ta = target.context.obtainStyledAttributes(attrs, styleable)
        // Index 3: touch effect type
        val type = ta.getInt(3, SkyTouchEffectType.ALPHA_TYPE.value)

        // Any type value other than the three listed here gives a DrawableFadeEffect.
        val touchEffect: TouchEffect = when (type) {
            SkyTouchEffectType.SCALE_TYPE.value -> ScaleEffect(target)
            SkyTouchEffectType.ENGINE_TYPE.value -> RippleEffect(target)
            SkyTouchEffectType.ENGINE_FADE_TYPE.value -> AlphaFadeEffect(target)
            else -> DrawableFadeEffect(target)
        }
        val context = target.context
        val effectAttrs = context.obtainStyledAttributes(attrs, styleable)
        // Index 1: press background, index 2: enabled flag
        val drawable = if (effectAttrs.hasValue(1)) {
            effectAttrs.getDrawable(1)
        } else {
            // Without an explicit drawable, the color comes from the theme's skyColorBgPress or
            // the fallback color resource and is wrapped in a ColorDrawable.
            val color = ThemeAttrResolver.resolveAttr(context,
                R.attr.skyColorBgPress, R.color.sky_press_effect_press_bg_color)
            ColorDrawable(ContextCompat.getColor(context, color))
        }

        // The drawable is mutated so that changes by the effect do not reach other drawables
        // sharing its state.
        touchEffect.drawable = drawable?.mutate()
        // If the attribute is absent, the effect keeps its own default enabled value.
        touchEffect.enabled = effectAttrs.getBoolean(2, touchEffect.enabled)

        effectAttrs.recycle()
        // init runs only after the drawable and enabled flag are set.
        touchEffect.init(context, attrs)
        effect = touchEffect

        ta.recycle()
    }
}
