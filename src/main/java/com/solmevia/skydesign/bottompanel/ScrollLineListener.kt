/*
 * Shows the top divider once the content has scrolled away from its top, and hides the bottom
 * divider when the scroll reaches the end of the content.
 */
package com.solmevia.skydesign.bottompanel

import android.view.View
import androidx.core.widget.NestedScrollView
import com.solmevia.skydesign.overscroll.SkyOverScrollLayout

class ScrollLineListener(
    private val topLineView: View,
    private val bottomLineView: View,
    private val holder: PanelViewHolder,
    private val contentScrollView: SkyOverScrollLayout
) : NestedScrollView.OnScrollChangeListener {

    override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        topLineView.visibility = if (scrollY > 0) View.VISIBLE else View.GONE
        val contentHeight = holder.contentView.measuredHeight
        val scrollViewHeight = contentScrollView.height
        // With 900 px of content and a 600 px container, the bottom line stays visible until
        // scrollY reaches 300.
        bottomLineView.visibility = if (scrollY < contentHeight - scrollViewHeight) View.VISIBLE else View.GONE
    }
}
