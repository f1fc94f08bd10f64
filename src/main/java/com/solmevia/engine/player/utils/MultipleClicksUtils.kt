/*
 * Counts rapid clicks on one view and reports each click to a listener with its running count and
 * a flag that is true on odd counts.
 */
package com.solmevia.engine.player.utils

import android.view.View

object MultipleClicksUtils {
  @JvmField
  var clickCount = 0
  var toggleViewId = -1
  val resetRunnable = PendingClickTask()
  @JvmField
  var clickListener: ClickToggleListener? = null

  fun handleClick(v: View, listener: ClickToggleListener?) {
    val doubleClick_ACTIVATE_VIEW_INTERVAL = 300

    // A click on another view, or with no stored listener, restarts the count and stores the new
    // listener; otherwise the listener stored on the first click keeps receiving the clicks.
    if (v.id != toggleViewId || clickListener == null) {
      toggleViewId = v.id
      clickCount = 0
      clickListener = listener
      LogUtils.logDebug("MultipleClicksUtils", "multipleClicks new toggleViewId:" + toggleViewId)
    }

    clickCount++
    val isSelected = clickCount % 2 == 1

    clickListener?.onMultiClick(clickCount, isSelected)

    // Each click removes the pending resetRunnable and posts it again, so it runs 300 ms after the
    // last click of a burst.
    v.removeCallbacks(resetRunnable)
    v.postDelayed(resetRunnable, doubleClick_ACTIVATE_VIEW_INTERVAL.toLong())
  }

  interface ClickToggleListener {
    fun onMultiClick(clickCount: Int, isSelected: Boolean)

    fun onSingleClick(clickCount: Int, isSelected: Boolean)
  }
}
