/*
 * Checks resolveAttr under the app theme: colorPrimary resolves to a colour resource id, and the
 * other two attributes return the given fallback.
 */
package theme

import android.view.ContextThemeWrapper
import com.solmevia.musicplayer.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ThemeAttrResolverTest {
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
    private val fallback = R.color.design_default_color_error

    @Test
    fun resolvesTheThemeReferenceOrFallsBack() {
        // The extension form is called here; the static ThemeAttrResolver form is used below.
        val primary = context.resolveAttr(R.attr.colorPrimary, fallback)
        assertNotEquals(fallback, primary)
        // The ids are compared by colour value, not by the resource ids themselves.
        assertEquals(context.getColor(R.color.design_default_color_primary), context.getColor(primary))
        assertEquals(fallback, ThemeAttrResolver.resolveAttr(context, R.attr.elevationOverlayAccentColor, fallback))
        // windowIsFloating is a framework boolean attribute, and it also returns the fallback.
        assertEquals(fallback, ThemeAttrResolver.resolveAttr(context, android.R.attr.windowIsFloating, fallback))
    }
}
