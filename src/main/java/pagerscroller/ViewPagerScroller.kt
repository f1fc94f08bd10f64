package pagerscroller

import android.content.Context
import android.view.animation.Interpolator
import android.widget.Scroller

/** The Scroller that SkyTabLayout puts into its ViewPager, so page changes follow [interpolator]. */
class ViewPagerScroller(context: Context, interpolator: Interpolator) : Scroller(context, interpolator)
