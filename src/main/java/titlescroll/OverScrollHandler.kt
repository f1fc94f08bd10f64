package titlescroll

import app.overscroll.OverScrollListener
import com.solmevia.skydesign.titlebar.SkyTitleBar

/** Moves the title bar with an over-scroll: the bar sits the over-scroll distance below its initial y. */
class OverScrollHandler(private val titleBar: SkyTitleBar) : OverScrollListener {
    override fun onOverScroll(distance: Int) {
        titleBar.y = titleBar.mInitY + distance
    }
}
