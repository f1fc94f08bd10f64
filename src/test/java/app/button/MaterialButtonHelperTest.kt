/*
 * Builds a stroked MaterialButton under the app theme and changes its insets. It checks that the
 * ripple background is rebuilt, that the padding shifts by the change in insets, and that stroke
 * width and color reach the shape drawable.
 */
package app.button

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.RippleDrawable
import com.google.android.material.button.MaterialButton
import com.google.android.material.shape.ShapeAppearanceModel
import com.solmevia.musicplayer.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MaterialButtonHelperTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get().apply { setTheme(R.style.AppTheme) }

    @Test
    fun newInsetsRebuildTheStrokedRippleBackgroundAndShiftThePadding() {
        val button = MaterialButton(activity).apply { setPadding(0, 10, 0, 10) }
        val helper = MaterialButtonHelper(button, ShapeAppearanceModel())
        helper.strokeWidth = 3
        helper.strokeColor = ColorStateList.valueOf(Color.RED)
        helper.insetTop = 4
        helper.insetBottom = 4

        // The padding moves by the change in each inset: top 10 + (6 - 4) = 12, bottom 10 + (2 -
        // 4) = 8.
        helper.updateInsets(6, 2)

        assertSame(helper.rippleDrawable, button.background as RippleDrawable)
        assertEquals(12, button.paddingTop)
        assertEquals(8, button.paddingBottom)
        val shape = helper.getShapeDrawable(false)
        assertEquals(3f, shape.strokeWidth)
        assertSame(helper.strokeColor, shape.strokeColor)

        // The new color instance reaches the shape drawable after updateStrokeColors.
        helper.strokeColor = ColorStateList.valueOf(Color.BLUE)
        helper.updateStrokeColors()
        assertSame(helper.strokeColor, helper.getShapeDrawable(false).strokeColor)
    }
}
