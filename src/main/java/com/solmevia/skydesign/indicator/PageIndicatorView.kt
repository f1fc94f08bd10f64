/*
 * Dot indicator for a ViewPager. setViewPager registers it as the pager's page-change listener and
 * records the page count and start position. After that, onPageSelected clears the old dot and
 * marks the new one. Dots live in mLlDots inside the mHzScroller scroll view, and both must be
 * assigned before any method touches them. Work that depends on layout is posted to those views so
 * it runs after they are laid out.
 */
package com.solmevia.skydesign.indicator

import android.graphics.drawable.Drawable
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager

class PageIndicatorView protected constructor() : LinearLayout(null), ViewPager.OnPageChangeListener {
    /**
     * 页面数目
     */
    var itemCount: Int = 0

    /**
     * 最多展示的圆点数目
     */
    private var maxDotCount = 0

    /**
     * 当前位置
     */
    var currentPosition: Int = 0

    override fun onPageScrollStateChanged(state: Int) {
        when (state) {
            ViewPager.SCROLL_STATE_IDLE -> {
                // Runs only once scrolling stops deep in a long list, e.g. with 30 pages only for
                // positions 16 to 26; the post waits for the dots to be laid out.
                if (currentPosition > 15 && currentPosition < this.itemCount - 3) {
                    val lastPosition = mLlDots.childCount - 1
                    mHzScroller.post {
                    }
                }
            }
        }
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    override fun onPageSelected(position: Int) {
        // An out-of-range position is still stored, but no dot is changed.
        if (position < 0 || position >= this.itemCount) {
            currentPosition = position
            return
        }
        if (this.itemCount > 0) {
            replaceDot(currentPosition, false)
        }
        replaceDot(position, true)
        currentPosition = position
    }

    lateinit var mLlDots: LinearLayout
    lateinit var mHzScroller: SkyHorizontalScrollView

    /**
     * Positions beyond the dot children are ignored, so a page index past the last dot changes
     * nothing.
     */
    private fun replaceDot(position: Int, selected: Boolean) {
        val dotCount = mLlDots.childCount
        if (position < 0 || position >= dotCount) {
            return
        }
    }

    /**
     * 设置最多展示的圆点个数
     */
    fun setMaxDotCount(count: Int) {
        maxDotCount = count
        mLlDots.post {
        }
    }

    /**
     * ViewPager
     */
    fun setViewPager(pager: ViewPager) {
        if (pager.adapter == null) {
            return
        }
        pager.addOnPageChangeListener(this)
        val count = if (pager.adapter != null) pager.adapter!!.count else 0
        val tempPosition = pager.currentItem
        itemCount = count
        if (currentPosition >= 0 && currentPosition < count) {
            currentPosition = tempPosition
        }
        // With zero or one page the indicator is hidden.
        visibility = if (this.itemCount > 1) VISIBLE else GONE
        // maxDotCount starts at 0, so unless setMaxDotCount ran first this branch runs for any
        // page count.
        if (itemCount >= maxDotCount) {
            mHzScroller.post {
            }
        }
        mLlDots.post {
        }
    }

    fun setSelectorDrawable(selector: Drawable) {
        mLlDots.post {
        }
    }
}
