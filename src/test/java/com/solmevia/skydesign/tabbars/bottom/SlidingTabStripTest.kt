/*
 * Checks that SlidingTabStrip, given three BarItemHolder tabs and a three-page ViewPager, moves
 * the pager when a tab is clicked and ignores clicks while its switch state is on. setTabTitles
 * runs before setViewPager, and the tests rely on each holder's view being non-null after these
 * calls.
 */
package com.solmevia.skydesign.tabbars.bottom

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.baritem.BarItemHolder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SlidingTabStripTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val pager = ViewPager(activity).apply {
        adapter = object : PagerAdapter() {
            override fun getCount() = 3
            // Each page is its own key, because instantiateItem returns the view it added.
            override fun isViewFromObject(view: View, page: Any) = view === page
            override fun instantiateItem(container: ViewGroup, position: Int) = View(activity).also { container.addView(it) }
        }
    }
    private val tabs = List(3) { BarItemHolder() }
    private val strip = SlidingTabStrip(activity, Robolectric.buildAttributeSet().build()).apply {
        setTabTitles(tabs)
        setViewPager(pager)
    }

    @Test
    fun tappingATabSwitchesThePager() {
        // Tab 2 is the last of the three pages, and the pager starts at page 0.
        tabs[2].view!!.performClick()
        assertEquals(2, pager.currentItem)
    }

    @Test
    fun tapsWhileSwitchingAreIgnored() {
        // With the switch state on, the click that follows must leave the pager on page 0.
        strip.setInSwitchState(true)
        tabs[1].view!!.performClick()
        assertEquals(0, pager.currentItem)
    }
}
