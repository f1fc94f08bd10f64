package app.scrollable;

/**
 * Metrics and scroll events of one kind of scrollable view, for a scroll bar. T is the kind of
 * listener that the delegate forwards that view's events to.
 */
public interface ScrollableDelegate<T> {
    ScrollListener getScrollBar();

    int getExtent();

    int getTop();

    int getWidth();

    int getHeight();

    int getOffset();

    int getRange();

    int getBottom();

    void scrollTo(int target, int current);

    void detach();

    void setEnabled(boolean enabled);

    void setScrollBar(ScrollListener scrollBar);

    default int getScrollPosition() {
        return getOffset();
    }

    default void dispatchScrollState(int state) {
        if (getScrollBar() != null) {
            getScrollBar().onFlingStateChanged(state);
        }
    }

    default void dispatchScrollOffset(int offset) {
        if (getScrollBar() != null) {
            getScrollBar().onScrollOffsetChanged(offset);
        }
    }
}
