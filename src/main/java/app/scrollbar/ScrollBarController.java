/*
 * Shifts the thumb's bounds by each change in over-scroll distance and asks the host to redraw the
 * bar.
 */
package app.scrollbar;

import com.solmevia.skydesign.scrollbar.SkyVerticalScrollBar;

import app.overscroll.OverScrollListener;

/** Moves the scroll bar's thumb along with the over-scrolled content. */
public final class ScrollBarController implements OverScrollListener {
    public final SkyVerticalScrollBar bar;
    public int distance;

    public ScrollBarController(SkyVerticalScrollBar bar) {
        this.bar = bar;
    }

    @Override
    public void onOverScroll(int distance) {
        // Moving from 10 to 25 shifts the thumb 15 pixels; going back to 0 shifts it by -25,
        // returning it to where it began.
        bar.thumbBounds.offset(0, distance - this.distance);
        this.distance = distance;
        if (bar.scrollableView != null) {
            bar.scrollableView.invalidateScrollBar();
        }
    }
}
