/*
 * Checks that SuggestionFilter runs the adapter's filter query provider and reports the row count
 * to the listener. It swaps in the returned cursor only when that cursor has rows. The adapter is
 * a minimal CursorAdapter that also implements SuggestionAdapter, and filterAndWait polls the main
 * looper until the count arrives.
 */
package suggestion

import android.content.Context
import android.database.Cursor
import android.database.MatrixCursor
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.cursoradapter.widget.CursorAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SuggestionFilterTest {
    /**
     * The views are empty because only the cursor handling is tested.
     */
    class Adapter(context: Context) : CursorAdapter(context, null, 0), SuggestionFilter.SuggestionAdapter {
        override fun newView(context: Context, cursor: Cursor, parent: ViewGroup) = View(context)
        override fun bindView(view: View, context: Context, cursor: Cursor) {}
    }

    @Test
    fun theQueryCursorReplacesTheAdapterCursorUnlessEmpty() {
        val adapter = Adapter(RuntimeEnvironment.getApplication())
        val rows = MatrixCursor(arrayOf("_id")).apply { addRow(arrayOf(1)); addRow(arrayOf(2)) }
        // The provider returns the two-row cursor for "ab" and null for any other text.
        adapter.setFilterQueryProvider { if (it == "ab") rows else null }
        val filter = SuggestionFilter(adapter)
        assertEquals(2, filterAndWait(filter, "ab"))
        assertSame(rows, adapter.cursor)
        // A null result counts as 0 and leaves the earlier cursor in place.
        assertEquals(0, filterAndWait(filter, "x"))
        assertSame(rows, adapter.cursor)
    }

    // The query runs on the filter's own thread and the result is published on the main looper.
    private fun filterAndWait(filter: SuggestionFilter, text: String): Int {
        var count: Int? = null
        filter.filter(text) { count = it }
        // Allows up to 500 rounds of 10 ms, about five seconds, before giving up.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            // Returns as soon as the callback has set count.
            count?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("filtering did not finish")
    }
}
