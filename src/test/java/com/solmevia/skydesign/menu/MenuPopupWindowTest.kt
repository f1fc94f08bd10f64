/*
 * Exercises MenuPopupWindow built the way the player builds its speed menu, anchored to a 48 px
 * view in a live activity, with rows tapped through the list's adapter. Every row tap lands in the
 * shared tapped field through the popup item click listener. After each show or dismiss, the main
 * looper runs for a second so posted work and animations finish before state is read. The tests
 * cover showing and closing, the header and footer used past ten rows, a second listener, and a
 * dismiss sent while closed.
 */
package com.solmevia.skydesign.menu

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import listener.ItemClickListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MenuPopupWindowTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    /**
     * The anchor is placed inside the activity's content view so it is attached and has a window
     * position to show the popup under.
     */
    private val anchor = View(activity).also { activity.setContentView(FrameLayout(activity).apply { addView(it, 48, 48) }) }
    /**
     * Last position given to the row listener; it stays -1 until a row is tapped.
     */
    private var tapped = -1

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    // Built the way the player builds its speed menu: rows past the first and last go to the
    // adapter when the menu gets a header and a footer.
    private fun menu(count: Int): MenuPopupWindow {
        // Labels run 0X, 1X and so on, and the boolean is true only for the first item.
        val items = ArrayList((0 until count).map { MenuItem("${it}X", it == 0) })
        val popup = MenuPopupWindow(activity)
        popup.alignRight = true
        popup.items = items
        // With a header and footer, the first and last items leave the adapter: eleven items leave
        // nine rows, items 1 to 9.
        val rows = if (popup.needsHeaderFooter()) ArrayList(items.subList(1, count - 1)) else items
        popup.mDefaultAdapter = PopupListAdapter(popup.mContext, rows, popup.needsHeaderFooter())
        popup.popupId = 101
        popup.setOnPopupItemClickListener(object : ItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                tapped = position
            }
        })
        return popup
    }

    @Test
    fun showsUnderItsAnchorReportsTheTappedRowAndCloses() {
        val popup = menu(4)
        popup.showAnchored(anchor)
        idle()
        assertTrue(popup.isShowing)
        val list = popup.listView
        // With four items there is no header, so adapter position 2 is item 2 and 2 is reported.
        list.adapter.getView(2, null, list).performClick()
        assertEquals(2, tapped)
        popup.dismiss()
        idle()
        assertFalse(popup.isShowing)
    }

    @Test
    fun onlyMoreThanTenRowsGetAHeaderAndAFooter() {
        val ten = menu(10)
        ten.showAnchored(anchor)
        idle()
        assertEquals(0, ten.listView.headerViewsCount)
        ten.dismiss()
        idle()
        val eleven = menu(11)
        eleven.showAnchored(anchor)
        idle()
        assertEquals(1, eleven.listView.headerViewsCount)
        assertEquals(1, eleven.listView.footerViewsCount)
        assertEquals(View.VISIBLE, eleven.bottomMaskView.visibility)
        // The header row is the first item; an adapter row counts the header before it.
        eleven.headView.performClick()
        assertEquals(0, tapped)
        // With headers present, ListView wraps its adapter, so position 3 of listView.adapter is
        // inner row 2, which is items[3], and 3 is reported.
        eleven.listView.adapter.getView(3, null, eleven.listView).performClick()
        assertEquals(3, tapped)
    }

    @Test
    fun showsWithAFunctionItemListener() {
        val popup = menu(4)
        popup.setFunctionItemClickListener(object : ItemClickListener {
            override fun onItemClick(view: View, position: Int) {}
        })
        popup.showAnchored(anchor)
        idle()
        assertTrue(popup.isShowing)
    }

    @Test
    fun aDismissWhileClosedLeavesTheMenuToShowAgain() {
        val popup = menu(4)
        popup.dismiss()
        popup.showAnchored(anchor)
        idle()
        assertTrue(popup.isShowing)
        // Four children means all four items are laid out as rows, so the dismiss sent before any
        // show left the menu whole.
        assertEquals(4, popup.listView.childCount)
    }
}
