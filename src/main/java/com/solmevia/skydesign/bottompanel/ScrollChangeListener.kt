/*
 * Records where a scrolling child sits. On each scroll it finds the WeakReference key in the
 * behavior's scrollChildRefMap whose referent is this view, then stores 1 for top, 2 for middle or
 * 3 for bottom. A view that has no key in the map is never added.
 */
package com.solmevia.skydesign.bottompanel

import android.view.View
import java.lang.ref.WeakReference

class ScrollChangeListener(private val behavior: SkyBottomPanelBehavior<*>) : View.OnScrollChangeListener {

    override fun onScrollChange(v: View, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        var targetRef: WeakReference<View>? = null
        val scrollChildRefMap = behavior.scrollChildRefMap
        for (it in scrollChildRefMap.entries) {
            if (it.key.get() == v) {
                targetRef = it.key
                break
            }
        }
        val scrollState = when {
            v.canScrollVertically(-1) -> {
                if (v.canScrollVertically(1)) {
                    2 // 从上到下都可以滚动 即 中间状态
                } else {
                    3 // 从上能滚 从下不能滚 即 底部状态
                }
            }
            else -> 1 // 从上不能滚 即 顶部状态
        }
        if (targetRef != null) {
            behavior.scrollChildRefMap.put(targetRef, scrollState)
        }
    }
}
