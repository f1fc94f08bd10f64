/*
 * Renders the round-corner views into bitmaps with native graphics and reads single pixels to
 * check corner clipping, strokes and masks. The render helper paints a blue background, lays the
 * view out at 100 by 100 and draws it. Blue then marks the inside, transparent marks a cut-away
 * corner and red marks the stroke. Views are configured either through attributes built by the
 * attrs helper or through setters before rendering.
 */
package com.solmevia.skydesign.round.layout

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import com.solmevia.musicplayer.R
import com.solmevia.skydesign.attrs
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SkyRoundCircleViewsTest {
    private val context = RuntimeEnvironment.getApplication()

    /** Lays the view out at 100 by 100 on a blue background and returns what it draws. */
    private fun render(view: View): Bitmap {
        view.setBackgroundColor(Color.BLUE)
        view.layout(0, 0, 100, 100)
        return Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
    }

    @Test
    fun imageViewRoundsItsCornersAndDrawsTheStrokeFromAttrs() {
        val view = SkyRoundCircleImageView(context, attrs(
            R.attr.roundRadius to "20px", R.attr.roundStrokeWidth to "4px", R.attr.roundStrokeColor to "#FFFF0000"))
        val bitmap = render(view)
        // Pixel (1,1) lies outside the 20 px corner arc, so it is clipped to transparent.
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(1, 1))
        // (50,1) sits on the straight top edge within the 4 px stroke, so it is red.
        assertEquals(Color.RED, bitmap.getPixel(50, 1))
        assertEquals(Color.BLUE, bitmap.getPixel(50, 50))
    }

    @Test
    fun cornerSettersRoundOneCornerAndStrokeSettersSetColourAndWidth() {
        val view = SkyRoundCircleView(context)
        view.setTopRightRadius(30f)
        view.setStrokeColor(Color.RED)
        view.setStrokeWidth(4)
        val bitmap = render(view)
        // Only the top right corner is rounded: (98,1) lies outside its 30 px arc, while the
        // square top left corner keeps its stroke at (1,1).
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(98, 1))
        assertEquals(Color.RED, bitmap.getPixel(1, 1))
        assertEquals(Color.BLUE, bitmap.getPixel(50, 50))
    }

    @Test
    fun viewTakesTheStandardAttributesOfItsLayout() {
        val view = SkyRoundCircleView(context, attrs(android.R.attr.padding to "6px", android.R.attr.background to "#FF00FF00"))
        // The padding attribute sets all four sides to 6 px; only the left side is checked.
        assertEquals(6, view.paddingLeft)
        assertEquals(Color.GREEN, (view.background as ColorDrawable).color)
    }

    @Test
    fun cutoutAndMaskShapesEraseTheCorners() {
        // The cutout uses a 20 px radius, while the mask layout sets only the pathString shape
        // type and keeps its default mask.
        val cutout = render(SkyRoundCircleLinearLayout(context, attrs(R.attr.roundCutout to "true", R.attr.roundRadius to "20px")))
        val mask = render(SkyRoundCircleFrameLayout(context, attrs(R.attr.roundShapeType to "pathString")))
        for (bitmap in listOf(cutout, mask)) {
            assertEquals(Color.TRANSPARENT, bitmap.getPixel(2, 2))
            assertEquals(Color.BLUE, bitmap.getPixel(50, 50))
        }
        // The default mask is a circle, so it also cuts in just beside the middle of an edge.
        assertEquals(Color.TRANSPARENT, mask.getPixel(20, 5))
        // (20,5) is about 54 px from the view's centre, outside a 50 px circle, but only 15 px
        // from the centre of the cutout's 20 px corner arc, so the cutout keeps it blue.
        assertEquals(Color.BLUE, cutout.getPixel(20, 5))
    }
}
