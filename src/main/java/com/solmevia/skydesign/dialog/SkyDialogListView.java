/*
 * A dialog list view that acts as a nested-scrolling child. Each NestedScrollingChild method
 * forwards to the helper returned by getScrollingChildHelper, so that helper alone holds the
 * enabled flag and the link to the scrolling parent. onMeasure swaps in its own height spec before
 * ListView measures.
 */
package com.solmevia.skydesign.dialog;

import android.widget.ListView;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;

public final class SkyDialogListView extends ListView implements NestedScrollingChild {
    /**
     * Every nested-scrolling override below goes through this one accessor.
     */
    private final NestedScrollingChildHelper getScrollingChildHelper() {
        throw null;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        // The helper stores the flag, and isNestedScrollingEnabled reads it back from there.
        getScrollingChildHelper().setNestedScrollingEnabled(enabled);
    }

    @Override
    public final boolean isNestedScrollingEnabled() {
        return getScrollingChildHelper().isNestedScrollingEnabled();
    }

    @Override
    public final boolean startNestedScroll(int axes) {
        // Start, stop, parent checks and pre-scroll all use the touch scroll type.
        return getScrollingChildHelper().startNestedScroll(axes, ViewCompat.TYPE_TOUCH);
    }

    @Override
    public final void stopNestedScroll() {
        getScrollingChildHelper().stopNestedScroll(ViewCompat.TYPE_TOUCH);
    }

    @Override
    public final boolean hasNestedScrollingParent() {
        return getScrollingChildHelper().hasNestedScrollingParent(ViewCompat.TYPE_TOUCH);
    }

    @Override
    public final boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        // Calls the helper's overload that takes no type, which the helper handles as touch
        // scrolling, the same type as the start call.
        return getScrollingChildHelper().dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public final boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        // The parent writes the dx/dy it took into consumed, and the view's shift in the window
        // goes into offsetInWindow.
        return getScrollingChildHelper().dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, ViewCompat.TYPE_TOUCH);
    }

    @Override
    public final boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        // consumed tells the parent whether this list already used the fling itself.
        return getScrollingChildHelper().dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public final boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        // Gives the parent first claim on the fling; true means the parent took it.
        return getScrollingChildHelper().dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is dropped, and ListView measures against an AT_MOST spec of
        // size 0 built here instead.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.AT_MOST));
    }

    protected SkyDialogListView() {
        super(null);
    }
}
