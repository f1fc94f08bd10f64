package app.appbar

import app.overscroll.OverScrollHelper
import com.google.android.material.appbar.AppBarLayout

/**
 * Lets the content over-scroll at its top only while the app bar is fully expanded, and at its
 * bottom only while it is fully collapsed.
 */
class AppBarOffsetListener(private val helper: OverScrollHelper) : AppBarLayout.OnOffsetChangedListener {
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        helper.setScrollEnabled(verticalOffset == 0, verticalOffset + appBarLayout.totalScrollRange == 0)
    }
}
