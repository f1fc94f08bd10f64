package app.scrollable;

import android.view.View;

/**
 * A view that hosts a SkyVerticalScrollBar: it names the view whose scrolling the bar follows, draws
 * the bar and hands it touches first.
 */
public interface ScrollBarListener {
    View getRealScrollableView();

    void setSkyScrollableOnDrawListener(ScrollBarDrawListener listener);

    void setSkyScrollableViewTouchListener(View.OnTouchListener listener);

    /** Redraws the host, and with it the bar. Implementers are views. */
    default void invalidateScrollBar() {
        ((View) this).invalidate();
    }
}
