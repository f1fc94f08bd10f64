package com.solmevia.skydesign.scrollbar;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.scrollable.ScrollBarDrawListener;
import app.scrollable.ScrollBarListener;

/**
 * Host layout that draws the registered scroll bar over its children and hands every touch to the
 * registered listener before the children see it.
 */
public class SkyScrollBarCoordinatelyLayout extends CoordinatorLayout implements ScrollBarListener {
    public ScrollBarDrawListener drawListener;
    public OnTouchListener touchListener;

    protected SkyScrollBarCoordinatelyLayout() {
        super(null, null);
    }

    @Override
    public View getRealScrollableView() {
        return null;
    }

    public SkyVerticalScrollBar getScrollBar() {
        return null;
    }

    public void setRealScrollViewForScrollBar(View realScrollView) {
    }

    public void setScrollBarEnable(boolean enable) {
        throw null;
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Only a SkyVerticalScrollBar may be registered as draw listener here, since any other
        // type fails this cast. Drawing after super puts the thumb above all child content; before
        // a scroll bar registers there is none to draw.
        SkyVerticalScrollBar scrollBar = (SkyVerticalScrollBar) this.drawListener;
        if (scrollBar != null && scrollBar.enabled) {
            scrollBar.onDraw(canvas);
        }
    }

    @Override
    public void setSkyScrollableOnDrawListener(ScrollBarDrawListener scrollableDrawListener) {
        this.drawListener = scrollableDrawListener;
    }

    @Override
    public void setSkyScrollableViewTouchListener(OnTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // A true result consumes the event, so a thumb drag never reaches the scrolling content
        // underneath.
        if (this.touchListener != null && this.touchListener.onTouch(this, ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
