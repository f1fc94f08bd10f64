/*
 * Inflates one bar tab and checks that a second call returns the same view. It also checks the
 * icon background, the 12 sp name text and that a tap reaches the listener.
 */
package app.baritem

import android.util.TypedValue
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BarItemHolderTest {
    @Test
    fun inflatesOneTabWithItsIconBackgroundAndTakesItsTaps() {
        val context = RuntimeEnvironment.getApplication()
        val holder = BarItemHolder()
        val tab = holder.inflateView(context)!!
        // With a null context, inflateView still returns the view it built first.
        assertSame(tab, holder.inflateView(null))
        assertNotNull(holder.imageView!!.background)
        // 12 sp converted to pixels at the test display's density, compared within 0.01.
        val size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, context.resources.displayMetrics)
        assertEquals(size, holder.nameView!!.textSize, 0.01f)
        var taps = 0
        holder.setOnClickListener { taps++ }
        tab.performClick()
        assertEquals(1, taps)
    }
}
