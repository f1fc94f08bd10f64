/*
 * Checks the touch-effect views by advancing the main looper's clock, confirming that each pressed
 * state fades, scales or ripples and then recovers. pass idles the looper for a given span so
 * animations reach a known point. The scale and ripple checks read scaleX, while the colour check
 * draws the view into a bitmap and samples its centre pixel. typeAttrPicksTheEffect maps each
 * touchEffectType string to the effect class the view ends up holding.
 */
package com.solmevia.skydesign.toucheffect.effectview

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import androidx.core.graphics.ColorUtils
import com.solmevia.musicplayer.R
import com.solmevia.skydesign.attrs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import ui.toucheffect.AlphaFadeEffect
import ui.toucheffect.DrawableFadeEffect
import ui.toucheffect.RippleEffect
import ui.toucheffect.ScaleEffect
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SkyTouchEffectViewsTest {
    private val context = RuntimeEnvironment.getApplication().apply { setTheme(R.style.AppTheme) }

    private fun pass(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun pressFadesThePressColourInOverTheViewAndOutOnRelease() {
        val view = SkyTouchEffectLinearLayout(context, null)
        view.setBackgroundColor(Color.WHITE)
        view.layout(0, 0, 40, 40)
        // Redraws the whole 40 × 40 view each time it is called and reads the pixel at (20, 20).
        fun centre() = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }.getPixel(20, 20)

        view.isPressed = true
        // After 100 ms the centre must equal the press colour composited over the white
        // background.
        pass(100)
        val pressColour = context.getColor(R.color.sky_press_effect_press_bg_color)
        assertEquals(ColorUtils.compositeColors(pressColour, Color.WHITE), centre())
        view.isPressed = false
        // 400 ms after release, the overlay must have faded out completely.
        pass(400)
        assertEquals(Color.WHITE, centre())
    }

    @Test
    fun typeAttrPicksTheEffect() {
        val effects = mapOf("alpha" to DrawableFadeEffect::class, "scale" to ScaleEffect::class,
            "engine" to RippleEffect::class, "engineFade" to AlphaFadeEffect::class)
        for ((type, effect) in effects) {
            val view = SkyTouchEffectImageView(context, attrs(R.attr.touchEffectType to type))
            // The view's touchEffect holder must contain an effect whose class matches the type
            // string.
            assertEquals(effect, view.touchEffect!!.effect!!::class)
        }
    }

    @Test
    fun scaleAndRippleEffectsShrinkThePressedView() {
        // pressedScale of 0.8 is the scale the view must reach 300 ms after the press.
        val scaled = SkyTouchEffectTextView(context, attrs(R.attr.touchEffectType to "scale", R.attr.pressedScale to "0.8"))
        scaled.isPressed = true
        pass(300)
        assertEquals(0.8f, scaled.scaleX)
        scaled.isPressed = false
        pass(300)
        assertEquals(1f, scaled.scaleX)

        val rippled = SkyTouchEffectRelativeLayout(context, attrs(R.attr.touchEffectType to "engine"))
        rippled.layout(0, 0, 40, 40)
        rippled.isPressed = true
        // The spring keeps the view squashed while pressed, so frames are run one by one.
        repeat(20) { shadowOf(Looper.getMainLooper()).runOneTask() }
        // After twenty single tasks the spring must still hold the view below 0.9.
        assertTrue(rippled.scaleX < 0.9f)
        rippled.isPressed = false
        // A full second of idle time lets the spring settle back to 1.
        pass(1000)
        assertEquals(1f, rippled.scaleX)
    }
}
