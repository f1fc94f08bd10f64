/*
 * Extends TabLayout by writing private fields of TabLayout and ViewPager through reflection.
 * setupWithViewPager runs four steps in order. It first installs a TabTextColorListener built from
 * theme colors when no page change listener exists, then calls the superclass. It then sets every
 * tab view's width to zero when there are more than three tabs. Last, it replaces the pager's
 * scroller with a ViewPagerScroller. Each reflective write depends on the named private field
 * existing.
 */
package com.solmevia.skydesign.tabbars

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.ViewGroup

import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.solmevia.musicplayer.R

import androidx.core.content.ContextCompat
import interpolator.ScrollerConfig
import pagerscroller.ViewPagerScroller
import theme.ThemeAttrResolver

/**
 * @Description: 滑动TabLayout
 */
open class SkyTabLayout protected constructor() : TabLayout(null as Context) {

  /**
   * set SkyTabLayout minimum width of tabs
   *
   * @param dpTabMinWidth
   */
  fun setSkyTabMinWidth(dpTabMinWidth: Int) {
    // Writes the private requestedTabMinWidth field directly, with no unit conversion. It only
    // logs when the field is missing or cannot be written.
    try {
      val f = TabLayout::class.java.getDeclaredField("requestedTabMinWidth")
      f.isAccessible = true
      f[this] = dpTabMinWidth as Any
    } catch (e: NoSuchFieldException) {
      Log.e(TAG, e.toString())
    } catch (e: IllegalAccessException) {
      Log.e(TAG, e.toString())
    }
  }

  /**
   * Set TabLayout IndicatorHeight
   *
   * @param height the height of strip
   */
  fun setTabIndicatorAndTabsHeight(height: Int) {
    // Uses the current layout params, so the view must already have them. The tab strip height and
    // the indicator height get the same value.
    layoutParams.height = height
    setSelectedTabIndicatorHeight(height)
  }

  @SuppressLint("RestrictedApi")
  @Override
  override fun setupWithViewPager(pager: ViewPager?) {
    // install a page change listener with the theme's text colors when none is set yet
    try {
      // Written before the super call so that the field already holds this listener when
      // super.setupWithViewPager runs. A listener that is already present is kept.
      val field = TabLayout::class.java.getDeclaredField("pageChangeListener")
      field.isAccessible = true
      val listener = field[this]
      if (listener == null) {

        // resolveAttr yields a color resource id, falling back to the given color.
        // ContextCompat.getColor then turns that id into a color int.
        val tabTextColor = ThemeAttrResolver.resolveAttr(
          context,
          R.attr.skyColorTextTertiary,
          R.color.sky_text_color_dn_secondary
        )

        val tabSelectedTextColor = ThemeAttrResolver.resolveAttr(
          context,
          R.attr.skyColorTextPrimary,
          R.color.sky_text_color_dn_primary
        )

        val targetTabTextColor = ContextCompat.getColor(context,tabTextColor)
        val targetSelectTabTextColor = ContextCompat.getColor(context,tabSelectedTextColor)

        field[this] = TabTextColorListener(targetTabTextColor,targetSelectTabTextColor, this)
      }
    } catch (e: NoSuchFieldException) {
      e.printStackTrace()
    }
    super.setupWithViewPager(pager)

    // solve tab size
    if (tabCount > 3) {
      for (i in 0 until tabCount) {
        val tab = getTabAt(i)
        val tabView = tab?.view
        val params = tabView?.layoutParams as ViewGroup.LayoutParams
        params.width = 0
        tabView!!.layoutParams = params
      }
    }
    val scrollerConfig = ScrollerConfig(2)

    // take over viewPager scroller
    val mScroller = ViewPagerScroller(context, scrollerConfig)
    // Runs after the super call, so it swaps the private mScroller of the pager that was just
    // linked. A missing field here throws, because this step is outside the try.
    val declaredField = ViewPager::class.java.getDeclaredField("mScroller")
    declaredField.isAccessible = true
    declaredField[pager] = mScroller
  }

  /**
   * Page change listener that receives the resolved normal and selected color ints. The tab layout
   * is passed to the base listener, which follows the pager's page changes.
   */
  class TabTextColorListener(
    tertiaryColor: Int,
    primaryColor: Int,
    tabLayout: SkyTabLayout
  ) : TabLayout.TabLayoutOnPageChangeListener(tabLayout) {

    init {
      // split both colors into their channels
      Color.blue(tertiaryColor)
      Color.green(tertiaryColor)
      Color.red(tertiaryColor)
      Color.alpha(tertiaryColor)
      Color.blue(primaryColor)
      Color.green(primaryColor)
      Color.red(primaryColor)
      Color.alpha(primaryColor)
    }
  }

  companion object {
    /**
     * Log tag for reflection failures in setSkyTabMinWidth.
     */
    private const val TAG = "SkyTabLayout"
  }
}
