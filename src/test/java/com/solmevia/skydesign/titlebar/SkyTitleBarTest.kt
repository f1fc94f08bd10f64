/*
 * Tests SkyTitleBar in several settings: on its own, inside the bottom panel template, under a
 * SkyTitleBarHeader that picks a title by mode, and inside a CoordinatorLayout whose
 * SkyTitleBarScrollBehavior scales and moves the bar as the header scrolls. The coordinate helper
 * builds the same tree for each scroll test: a header holding one 200 px child, plus a 100 px bar
 * carrying the behavior. It then idles the looper so layout has run. The scroll tests next set
 * header.y and bar.y by hand and call the behavior's callbacks directly instead of driving real
 * scrolling.
 */
package com.solmevia.skydesign.titlebar

import android.graphics.Color
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import com.solmevia.musicplayer.R
import com.solmevia.skydesign.bottompanel.SkyBottomPanelTemplateLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SkyTitleBarTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Test
    fun panelTitleBarShowsItsTitleAndTakesTheBackTap() {
        // The play list panel's set-up: title, back icon and its tap on the template's bar.
        val template = SkyBottomPanelTemplateLayout(activity, null)
        template.setTitleName(R.string.app_name)
        var backs = 0
        // The template creates its own title bar; the test reaches into it, and the !! fails the
        // test if it is missing.
        val bar = template.titleBar!!
        bar.navigationIcon?.setImageResource(R.drawable.sky_bottom_panel_ic_group)
        bar.navigationLayout?.setOnClickListener { backs++ }
        bar.mNavigationActionButton?.visibility = View.VISIBLE
        activity.setContentView(template)
        // Idling lets layout and posted work finish, so isShown reflects the attached hierarchy.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(activity.getString(R.string.app_name), bar.mTitleTextView!!.text.toString())
        assertTrue(bar.navigationIcon!!.isShown)
        bar.navigationLayout!!.performClick()
        assertEquals(1, backs)
    }

    @Test
    fun aBarMadeInCodeDrawsItsTextsOpaque() {
        val bar = SkyTitleBar(activity, null)
        for (text in listOf(bar.mTitleTextView, bar.mSubTitleTextView, bar.mNavigationActionTextView, bar.mPositiveActionTextView)) {
            // Alpha 255 means each text colour is fully opaque even though no XML attributes were
            // given.
            assertEquals(255, Color.alpha(text!!.currentTextColor))
        }
    }

    @Test
    fun headerShowsTheTitleOfItsMode() {
        val header = SkyTitleBarHeader(activity, null)
        val bar = SkyTitleBar(activity, null)
        header.setFloatTitleBar(bar)
        header.setCommonTitle("Songs")
        header.setEditTitle("2 selected")
        // Mode 1 shows the edit title and mode 0 the common one, both written into the bar's title
        // view.
        header.setMode(1)
        assertEquals("2 selected", bar.mTitleTextView!!.text.toString())
        header.setMode(0)
        assertEquals("Songs", bar.mTitleTextView!!.text.toString())
    }

    /** Shows the header and the bar with the behavior in a coordinator; the header scrolls 200 px when [scrolls]. */
    private fun coordinate(header: SkyTitleBarHeader, bar: SkyTitleBar, behavior: SkyTitleBarScrollBehavior, scrolls: Boolean = true) =
        CoordinatorLayout(activity).apply {
            // -1 is MATCH_PARENT; the scroll flag decides whether the 200 px child can scroll the
            // header away.
            header.addView(View(activity), AppBarLayout.LayoutParams(-1, 200).apply {
                scrollFlags = if (scrolls) AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL else 0
            })
            // -2 is WRAP_CONTENT, so the header takes its height from its child.
            addView(header, CoordinatorLayout.LayoutParams(-1, -2))
            // The behavior is attached through the bar's layout params, which is how the
            // coordinator finds it.
            addView(bar, CoordinatorLayout.LayoutParams(-1, 100).apply { this.behavior = behavior })
            activity.setContentView(this)
            shadowOf(Looper.getMainLooper()).idle()
        }

    @Test
    fun collapsingTheHeaderShrinksTheBar() {
        val header = SkyTitleBarHeader(activity, null)
        val bar = SkyTitleBar(activity, null)
        val behavior = SkyTitleBarScrollBehavior(activity, null)
        val coordinator = coordinate(header, bar, behavior)
        // Half of the 200 px range scrolled: the bar scales from 1 toward 0.5625, half way.
        header.y = -100f
        // Called directly after moving the header: 1 - 0.5 × (1 - 0.5625) = 0.78125.
        behavior.onDependentViewChanged(coordinator, bar, header)
        assertEquals(0.78125f, bar.scaleX, 1e-4f)
    }

    @Test
    fun aHeaderThatCannotScrollLeavesTheBarWhole() {
        val header = SkyTitleBarHeader(activity, null)
        val bar = SkyTitleBar(activity, null)
        coordinate(header, bar, SkyTitleBarScrollBehavior(activity, null), scrolls = false)
        // Expanded: full size, on the header's bottom edge.
        assertEquals(1f, bar.scaleX)
        // The bar's bottom lines up with the header's bottom, so y = header height - 100.
        assertEquals((header.height - bar.layoutParams.height).toFloat(), bar.y)
    }

    @Test
    fun aSmallScrollUpMovesTheBarAsFarAsItConsumes() {
        val header = SkyTitleBarHeader(activity, null)
        val bar = SkyTitleBar(activity, null)
        val behavior = SkyTitleBarScrollBehavior(activity, null)
        val coordinator = coordinate(header, bar, behavior)
        // The header fully collapsed with the bar 50 px below its first place: a 10 px scroll up.
        header.y = -200f
        // mInitY is the bar's y before any scroll; the bar now sits 50 px below it.
        bar.y = bar.mInitY + 50
        behavior.onDependentViewChanged(coordinator, bar, header)
        val consumed = IntArray(2)
        // dy is 10 and the bar has 50 px to go back, so all 10 px are consumed and the bar rises
        // by 10.
        behavior.onNestedPreScroll(coordinator, bar, header, 0, 10, consumed, 0)
        assertEquals(10, consumed[1])
        assertEquals(bar.mInitY + 40, bar.y)
    }

    @Test
    fun pressDimsAButtonImageOnlyWhileTheEffectIsOn() {
        val image = SkyTouchAlphaImageView(activity, null)
        image.isPressed = true
        // Pressing drops alpha to 0.4, and releasing restores it to 1.
        assertEquals(0.4f, image.alpha)
        image.isPressed = false
        assertEquals(1f, image.alpha)
        image.setPressEffectEnable(false)
        image.isPressed = true
        // With the press effect off, pressing leaves alpha at 1.
        assertEquals(1f, image.alpha)
    }
}
