/*
 * Checks that ElevationOverlayHelper, under the night resource qualifier and the app theme,
 * lightens the theme's surface colour as elevation rises. Every other colour, and any colour at
 * zero elevation, passes through unchanged.
 */
package app.overlay

import android.graphics.Color
import android.view.ContextThemeWrapper
import com.solmevia.musicplayer.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, qualifiers = "night")
class ElevationOverlayHelperTest {
    @Test
    fun lightensOnlyTheSurfaceColorWithElevation() {
        val helper = ElevationOverlayHelper(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))
        val surface = helper.surfaceColor
        val raised = helper.compositeOverlay(surface, 16f)
        // About 15 % of the white overlay over the dark surface at 16 px and density 1.
        assertTrue(Color.red(raised) in Color.red(surface) + 30..Color.red(surface) + 40)
        // Zero elevation adds no overlay, and a colour other than the surface, here pure red, is
        // not tinted at any elevation.
        assertEquals(surface, helper.compositeOverlay(surface, 0f))
        assertEquals(Color.RED, helper.compositeOverlay(Color.RED, 16f))
    }
}
