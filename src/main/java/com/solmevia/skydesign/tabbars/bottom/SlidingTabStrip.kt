/*
 * Builds a bottom tab strip: a horizontal container of equally weighted tab views, one per
 * BarItemHolder. The theme's primary text color is resolved once at construction, together with a
 * half-alpha copy used for unselected tabs. setTabTitles rebuilds the views and styles them,
 * giving position 0 the selected color and icon background and every other tab the normal ones.
 * The color setters only affect later setTabTitles calls. selectedIndex survives state save and
 * restore, but it does not drive the styling.
 */
package com.solmevia.skydesign.tabbars.bottom

import android.content.Context
import android.graphics.Color
import android.os.Parcelable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.viewpager.widget.ViewPager

import com.solmevia.musicplayer.R
import com.solmevia.musicplayer.common.ClickAction

import app.baritem.BarItemHolder
import app.baritem.TabBar
import app.baritem.TabStripSavedState

import androidx.core.graphics.ColorUtils
import theme.ThemeAttrResolver

import java.util.Locale

open class SlidingTabStrip(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {
  private val tabContainer: LinearLayout
  /**
   * One shared params object with width 0 and weight 1, so the tabs split the width evenly; for
   * example, four tabs in 1080 px get 270 px each.
   */
  private val tabParams: LinearLayout.LayoutParams
  private var locale: Locale? = null
  private var tabTitles: List<BarItemHolder> = ArrayList()

  /** select label text color */
  private var selectTabTextColor: Int = Color.BLACK

  /** unselect label text color */
  private var normalTabTextColor: Int

  /** ViewPager */
  var viewPager: ViewPager? = null
    private set

  /** primary text color at half alpha */
  private val dimmedColor: Int

  init {
    // ViewGroups skip onDraw by default, and this call turns drawing back on for the strip.
    setWillNotDraw(false)

    tabContainer = LinearLayout(context)
    tabContainer.orientation = HORIZONTAL
    tabContainer.layoutParams = LinearLayout.LayoutParams(
      ViewGroup.LayoutParams.MATCH_PARENT,
      ViewGroup.LayoutParams.MATCH_PARENT
    )
    tabContainer.gravity = Gravity.CENTER_VERTICAL
    addView(tabContainer)
    val textPrimaryColorAttr = ThemeAttrResolver.resolveAttr(
      getContext(),
      R.attr.skyColorTextPrimary,
      R.color.sky_design_dynamic_color_textPrimary
    )

    // Alpha 128 out of 255 halves the opacity. For example, an opaque primary color keeps its RGB
    // and gets alpha 128.
    dimmedColor = ColorUtils.setAlphaComponent(
      getContext().resources.getColor(textPrimaryColorAttr, getContext().theme),
      128
    )
    normalTabTextColor = dimmedColor
    selectTabTextColor = getContext().resources.getColor(textPrimaryColorAttr, getContext().theme)
    tabParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
    tabParams.gravity = Gravity.CENTER_VERTICAL
    // locale is still null during construction, so it always comes from the current configuration
    // here.
    if (locale == null) {
      locale = resources.configuration.locale
    }

    // Color Gradient
    getColorData()
  }

  /** Receive text color and convert color numerical value to RGB int. */
  private val selectedRed: Int
    get() = android.graphics.Color.red(selectTabTextColor)
  /**
   * These getters re-read the fields on every call. The selected values follow
   * setSelectTabTextColor, while the unselected values always come from dimmedColor, not from
   * normalTabTextColor.
   */
  private val unselectedRed: Int
    get() = android.graphics.Color.red(dimmedColor)
  private val selectedGreen: Int
    get() = android.graphics.Color.green(selectTabTextColor)
  private val unselectedGreen: Int
    get() = android.graphics.Color.green(dimmedColor)
  private val selectedBlue: Int
    get() = android.graphics.Color.blue(selectTabTextColor)
  private val unselectedBlue: Int
    get() = android.graphics.Color.blue(dimmedColor)

  private fun getColorData() {
    val failGradationRed = unselectedRed - selectedRed
    val failGradationGreen = unselectedGreen - selectedGreen
    val failGradationBlue = unselectedBlue - selectedBlue
  }

  /** Name of the selected tab; none is provided. */
  val name: String?
    get() {
      // Returns null whatever the selection. The lookup throws IndexOutOfBoundsException when
      // selectedIndex is not a valid index of tabTitles, for example while the list is empty.
      tabTitles[selectedIndex]
      return null
    }

  /** Tab Num */
  private var tabNum: Int = 0

  /**
   * get tab's count
   *
   * @return
   */
  val tabCount: Int
    get() = tabTitles.size
  /**
   * Changed only by onRestoreInstanceState and written out by onSaveInstanceState.
   * selectedPosition and the tab styling do not read it.
   */
  private var selectedIndex = DEFAULT_SELECTED_POSITION
  var inSwitchState = false
    private set
  fun setInSwitchState(state: Boolean) {
    inSwitchState = state
  }

  /**
   * get selected position
   *
   * @return selected position
   */
  val selectedPosition: Int
    get() = DEFAULT_SELECTED_POSITION

  /**
   * set TabTitles
   *
   * @param titles
   */
  fun setTabTitles(titles: List<BarItemHolder>) {
    // Keeps the caller's list itself, not a copy, so tabCount follows that list's size.
    tabTitles = titles
    tabContainer.removeAllViews()
    tabNum = titles.size

    for (i in 0 until titles.size) {
      val barItemHolder = tabTitles[i]
      var view: View? = barItemHolder.inflateView(context)
      if (view != null) {
        view.isFocusable = true
        // Each click action carries this strip, the tab view and the tab's index i.
        view.setOnClickListener(ClickAction(this, view, i))
        tabContainer.removeView(view)
        tabContainer.addView(view, i, tabParams)
      }
    }

    // Styles by position, using the color fields as they are now. With three titles, tab 0 gets
    // the selected color and background, and tabs 1 and 2 get the normal ones.
    for (i in 0 until tabNum) {
      val barItemHolder = tabTitles[i]
      if (i == DEFAULT_SELECTED_POSITION) {
        val nameView = barItemHolder.nameView
        if (nameView != null) {
          nameView.setTextColor(selectTabTextColor)
        }

        val imageView = barItemHolder.imageView
        if (imageView != null) {
          imageView.setBackground(
            resources.getDrawable(
              R.drawable.sky_tab_icon_selected_bg,
              context.getTheme()
            )
          )
        }
      } else {
        val nameView = barItemHolder.nameView
        if (nameView != null) {
          nameView.setTextColor(normalTabTextColor)
        }

        val imageView = barItemHolder.imageView
        if (imageView != null) {
          imageView.setBackground(
            resources.getDrawable(
              R.drawable.sky_tab_icon_normal_bg,
              context.getTheme()
            )
          )
        }
      }
    }
  }

  /**
   * set ViewPager
   *
   * @param pager
   */
  fun setViewPager(pager: ViewPager?) {
    // Only stores the pager. No page listener is attached here.
    viewPager = pager
  }


  final override fun onRestoreInstanceState(state: Parcelable) {
    // Expects the object made by onSaveInstanceState. Any other Parcelable fails the cast. Only
    // the index comes back; tab colors are not reapplied.
    val savedState = state as TabStripSavedState
    super.onRestoreInstanceState(savedState.superState)
    selectedIndex = savedState.selectedIndex
    requestLayout()
  }

  final override fun onSaveInstanceState(): Parcelable? {
    val superState = super.onSaveInstanceState()
    // Wraps the superclass state so that selectedIndex travels with it.
    val savedState = TabStripSavedState(superState)
    savedState.selectedIndex = selectedIndex
    return savedState
  }

  fun setITabBar(iTabBar: TabBar) {
  }

  /**
   * set unselected color
   *
   * @param normalTextColor
   */
  fun setNormalTabTextColor(normalTextColor: Int) {
    // Takes effect only on tabs built by a later setTabTitles call.
    this.normalTabTextColor = normalTextColor
  }

  /**
   * set select color
   *
   * @param selectColor
   */
  fun setSelectTabTextColor(selectColor: Int) {
    this.selectTabTextColor = selectColor
  }

  companion object {
    /**
     * The tab that setTabTitles always styles as selected, and the value selectedPosition always
     * reports.
     */
    const val DEFAULT_SELECTED_POSITION = 0
  }
}
