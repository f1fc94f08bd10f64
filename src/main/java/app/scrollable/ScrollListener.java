package app.scrollable;

/** What a scroll delegate reports to its scroll bar. */
public interface ScrollListener {
    /** 0 idle, 1 and 2 scrolling. */
    void onFlingStateChanged(int state);

    void onScrollOffsetChanged(int offset);
}
