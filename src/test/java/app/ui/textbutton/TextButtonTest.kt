/*
 * Renders TextButton inside a themed Robolectric activity with native graphics, so that drawn
 * pixels can be read back. It checks the loading spinner and the progress fill of the loading
 * type, and the background and text colours of each of the seven button types. It also checks how
 * a disabled button dims and which text size and minimum height the size attribute selects.
 * Buttons are built from attribute pairs, and render measures and lays out a button at exactly 200
 * by 60 pixels before drawing it into a bitmap.
 */
package app.ui.textbutton

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View.MeasureSpec
import com.solmevia.musicplayer.R
import com.solmevia.skydesign.attrs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TextButtonTest {
    /**
     * The theme is set on the activity so the colour and dimension lookups, and the buttons built
     * from it, resolve the app's values.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get().apply { setTheme(R.style.AppTheme) }

    private fun button(vararg pairs: Pair<Int, String>) = TextButton(activity, attrs(*pairs))

    private fun color(id: Int) = activity.getColor(id)

    /**
     * Exact measure specs and a layout at the bitmap's size make the button fill the bitmap, so a
     * pixel's x maps straight onto the button.
     */
    private fun render(button: TextButton) = Bitmap.createBitmap(200, 60, Bitmap.Config.ARGB_8888).also {
        button.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(60, MeasureSpec.EXACTLY))
        button.layout(0, 0, 200, 60)
        button.draw(Canvas(it))
    }

    @Test
    fun spinsWhileLoadingAndFillsTheLoadingTypeUpToItsProgress() {
        val button = button(R.attr.buttonType to "0")
        activity.setContentView(button)
        button.setLoadingIconEnable(true)
        shadowOf(Looper.getMainLooper()).idle()
        // The posted start has run and the ring has turned (Robolectric ends endless animators).
        assertTrue((button.compoundDrawables[0] as CircularProgressDrawable).rotation > 0f)

        val loading = button(R.attr.buttonType to "6")
        loading.setProgress(40f)
        val bitmap = render(loading)
        // Sampled at mid-height, x 40 lies inside the fill for progress 40, and x 160 lies beyond
        // it, where the weak background shows.
        assertEquals(color(R.color.sky_design_dynamic_color_bgDone), bitmap.getPixel(40, 30))
        assertEquals(color(R.color.sky_design_dynamic_color_bgBaseWeak), bitmap.getPixel(160, 30))
        // Progress is refused on a button of type 0, which is not the loading type.
        assertThrows(IllegalStateException::class.java) { button.setProgress(40f) }
    }

    @Test
    fun eachTypeHasItsBackgroundAndTextColours() {
        val done = color(R.color.sky_design_dynamic_color_bgDone)
        val weak = color(R.color.sky_design_dynamic_color_bgBaseWeak)
        val error = color(R.color.sky_design_dynamic_color_textError)
        val expected = listOf(done to color(R.color.sky_design_dynamic_color_textSolid), weak to done, weak to error,
            Color.TRANSPARENT to done, Color.TRANSPARENT to error, weak to color(R.color.sky_design_dynamic_color_textPrimary),
            weak to done)
        val button = button()
        // The list index is the button type, so types 0 through 6 are each checked against one
        // pair of background and text colours.
        expected.forEachIndexed { type, (background, text) ->
            button.setButtonType(type)
            assertEquals(background, (button.getBackground() as ColorDrawable).color)
            assertEquals(text, button.currentTextColor)
        }
        // Type 7 is past the last type and is rejected.
        assertThrows(IllegalArgumentException::class.java) { button.setButtonType(7) }
    }

    @Test
    fun disabledWeakTypesDimTheTextAndOthersTheWholeButton() {
        val button = button(R.attr.buttonType to "1")
        button.isEnabled = false
        render(button)
        // A disabled type 1 button keeps full view alpha, and only its text colour drops to alpha
        // 76, about 30 % of 255. Type 0 instead fades the whole view to 0.3.
        assertEquals(76, Color.alpha(button.currentTextColor))
        assertEquals(1f, button.alpha)
        button.setButtonType(0)
        assertEquals(0.3f, button.alpha)
    }

    @Test
    fun sizeTypePicksTheSmallOrNormalSizes() {
        val small = button(R.attr.buttonSizeType to "small")
        val normal = button()
        val resources = activity.resources
        assertEquals(resources.getDimension(R.dimen.solmevia_textbutton_text_size_small), small.textSize)
        assertEquals(resources.getDimension(R.dimen.solmevia_textbutton_text_size), normal.textSize)
        assertEquals(resources.getDimension(R.dimen.solmevia_textbutton_min_height_small).toInt(), small.minHeight)
    }
}
