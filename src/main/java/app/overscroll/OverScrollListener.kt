package app.overscroll

/** Told the translation of over-scrolled content, in pixels along the scroll axis. */
interface OverScrollListener {
    fun onOverScroll(distance: Int)
}
