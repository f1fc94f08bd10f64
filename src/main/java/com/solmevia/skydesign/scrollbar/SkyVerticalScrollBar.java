/*
 * Draws and drives a vertical scroll thumb for a host layout, which it joins by registering itself
 * as the host's draw and touch listener, so the host paints the thumb after its children and
 * offers each touch here first. A scroll delegate, picked by the type of the host's real
 * scrollable view, reports fling state and scroll offset through scrollListener. Those callbacks
 * show the thumb, schedule its hide after 2000 ms of rest, and recompute its length and place in
 * updateThumbPosition. A press on the thumb switches scrollMode to dragging, widens the thumb and
 * turns finger movement into scrollTo calls on the delegate until ACTION_UP narrows it again.
 * Show, hide, widen and narrow steps are runnables posted to one main-thread handler, so pending
 * ones can be cancelled as the state changes.
 */
package com.solmevia.skydesign.scrollbar;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.VibratorManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.solmevia.musicplayer.R;
import com.solmevia.skydesign.bottompanel.AnimatorUpdateDispatcher;
import com.solmevia.skydesign.overscroll.SkyOverScrollLayout;

import app.scrollable.ScrollBarDrawListener;
import app.scrollable.ScrollBarListener;
import app.scrollable.ScrollListener;
import app.scrollable.ScrollableDelegate;

import app.scrollbar.ScrollBarController;
import app.scrollbar.ThumbAnimatorListener;
import app.scrollbar.ThumbAnimatorUpdateListener;

import scrollbar.ListViewScrollDelegate;
import scrollbar.NestedScrollViewScrollDelegate;
import scrollbar.RecyclerViewScrollDelegate;
import scrollbar.ScrollViewScrollDelegate;

public class SkyVerticalScrollBar extends View implements ScrollBarDrawListener, View.OnTouchListener {
    public static final int MODE_NONE = 0;
    /**
     * Runs the thumb alpha from 255 to 0; hideRunnable starts it and showRunnable cancels it, so
     * renewed scrolling interrupts a fade in progress.
     */
    public ValueAnimator fadeOutAnimator;
    /**
     * The host layout draws the thumb through onDraw whatever this view's visibility is, so the
     * fade stays visible. GONE only stops onTouch from starting a drag.
     */
    public final Runnable hideRunnable = new Runnable() {
        public void run() {
            if (SkyVerticalScrollBar.this.fadeOutAnimator != null) {
                SkyVerticalScrollBar.this.fadeOutAnimator.start();
            }
            SkyVerticalScrollBar.this.setVisibility(View.GONE);
        }
    };
    /**
     * Bound to the main looper, so posted runnables, including their setVisibility calls, run on
     * the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reused output buffer for getLocationInWindow, so a position query allocates nothing; index 1
     * holds the host's window y.
     */
    public int[] locationInWindow;
    public ValueAnimator narrowAnimator;
    /**
     * Thumb width while idle and the narrow end of both width animators; twice this value is also
     * the shortest thumb updateThumbPosition allows.
     */
    public int normalWidth;
    /**
     * Gap between the thumb's right edge and the host's right edge; the drag hit area reaches
     * right by the same amount.
     */
    public int paddingRight;
    public ScrollableDelegate scrollableDelegate;
    public ScrollBarListener scrollableView;
    /**
     * Cancels any running fade before forcing full opacity, so the thumb is opaque again as soon
     * as scrolling resumes.
     */
    public final Runnable showRunnable = new Runnable() {
        public void run() {
            SkyVerticalScrollBar.this.setVisibility(View.VISIBLE);
            if (SkyVerticalScrollBar.this.fadeOutAnimator != null) {
                SkyVerticalScrollBar.this.fadeOutAnimator.cancel();
            }
            SkyVerticalScrollBar.this.thumbDrawable.setAlpha(255);
        }
    };
    public int thumbLength;
    public Drawable thumbDrawable;
    /**
     * Must be zero for a hide to be scheduled, both in onFlingStateChanged and in scheduleHide.
     */
    public int touchCount;
    public float touchStartY;
    /**
     * Slop added above, below and left of the thumb when testing whether ACTION_DOWN hits it.
     */
    public int touchOffset;
    public ValueAnimator widenAnimator;
    public VibratorManager vibratorManager;
    /**
     * Cancels narrowing before widening so the two width animators never run at once;
     * collapseRunnable does the reverse.
     */
    public final Runnable expandRunnable = new Runnable() {
        public void run() {
            if (SkyVerticalScrollBar.this.narrowAnimator != null) {
                SkyVerticalScrollBar.this.narrowAnimator.cancel();
            }
            if (SkyVerticalScrollBar.this.widenAnimator != null) {
                SkyVerticalScrollBar.this.widenAnimator.start();
            }
        }
    };
    public final Runnable collapseRunnable = new Runnable() {
        public void run() {
            if (SkyVerticalScrollBar.this.widenAnimator != null) {
                SkyVerticalScrollBar.this.widenAnimator.cancel();
            }
            if (SkyVerticalScrollBar.this.narrowAnimator != null) {
                SkyVerticalScrollBar.this.narrowAnimator.start();
            }
        }
    };
    public int scrollWidth;
    // 1: idle, 2: thumb is being dragged
    public int scrollMode = 1;
    /**
     * Thumb rectangle in host coordinates; left and right are set only by idle updates, so a drag
     * moves just top and bottom.
     */
    public Rect thumbBounds;
    /**
     * Last state reported by the delegate; only state 0 lets onDraw pin the thumb or scheduleHide
     * post a hide.
     */
    public int flingState;
    /**
     * Extent, range and lastViewHeight are saved by each idle update and left alone while
     * dragging, so a drag maps positions against the values from just before it began.
     */
    public int storedExtent = 0;
    public int storedRange = 0;
    public int lastViewHeight = 0;
    /**
     * Set when an idle update sees offset 0 and cleared at the start of every update.
     */
    public boolean needsRelayout;
    /**
     * Scroll position when the drag began, then replaced by each ACTION_MOVE's target, so scrollTo
     * always gets the previous position as its second argument.
     */
    public int dragStartOffset = 0;
    public int dragStartThumbTop = 0;
    public final ScrollBarController scrollBarController = new ScrollBarController(this);
    /**
     * Checked by onDraw, onTouch and the host's dispatchDraw, and handed to each new delegate in
     * setScrollableDelegate.
     */
    public boolean enabled = true;
    public final ScrollListener scrollListener = new ScrollListener() {
        @SuppressLint({"SwitchIntDef"})
        public void onFlingStateChanged(int state) {
            SkyVerticalScrollBar.this.flingState = state;
            // State 0 schedules a hide only when touchCount is zero and no drag is running; during
            // a drag, ACTION_UP schedules it instead.
            switch (state) {
                case 0:
                    if (SkyVerticalScrollBar.this.touchCount == 0 && !SkyVerticalScrollBar.this.isDragging()) {
                        SkyVerticalScrollBar.this.scheduleHide();
                        return;
                    }
                    return;
                case 1:
                case 2:
                    // A hide still pending from the last stop must not fire while scrolling again.
                    SkyVerticalScrollBar.this.handler.removeCallbacks(SkyVerticalScrollBar.this.hideRunnable);
                    SkyVerticalScrollBar.this.handler.post(SkyVerticalScrollBar.this.showRunnable);
                    return;
                default:
                    return;
            }
        }

        // Passes the delegate's current width, extent and range with the new offset; the delegate
        // is used without a null check, so one must be set.
        public void onScrollOffsetChanged(int offset) {
            ScrollableDelegate delegate = SkyVerticalScrollBar.this.scrollableDelegate;
            updateThumbPosition(SkyVerticalScrollBar.this, offset, delegate.getWidth(), delegate.getExtent(), delegate.getRange());
        }
    };

    /**
     * overScrollLayout is later cast to View when measuring its window position, so it must be a
     * view as well as a ScrollBarListener. The drawable starts at alpha 0, so nothing shows until
     * fling state 1 or 2 posts showRunnable.
     */
    public SkyVerticalScrollBar(SkyOverScrollLayout overScrollLayout, Context context) {
        super(context);
        this.normalWidth = context.getResources().getDimensionPixelSize(R.dimen.sky_scroll_bar_normal_width);
        this.scrollWidth = context.getResources().getDimensionPixelSize(R.dimen.sky_scroll_bar_scroll_width);
        this.paddingRight = context.getResources().getDimensionPixelSize(R.dimen.sky_scroll_bar_padding_right);
        this.touchOffset = context.getResources().getDimensionPixelSize(R.dimen.sky_scroll_bar_touch_offset);
        this.thumbDrawable = context.getDrawable(R.drawable.sky_scroll_bar);
        this.thumbDrawable.setAlpha(0);
        this.thumbBounds = new Rect();
        this.locationInWindow = new int[2];
        setupScrollableView(overScrollLayout);
        // Both width animators run between the idle and scrolling widths over the same medium
        // duration; only widening gets a ThumbAnimatorListener.
        this.widenAnimator = ValueAnimator.ofInt(this.normalWidth, this.scrollWidth);
        this.widenAnimator.setDuration(context.getResources().getInteger(R.integer.sky_design_dynamic_duration_medium2));
        this.widenAnimator.addUpdateListener(new AnimatorUpdateDispatcher(1, this));
        this.widenAnimator.addListener(new ThumbAnimatorListener(this));
        this.narrowAnimator = ValueAnimator.ofInt(this.scrollWidth, this.normalWidth);
        this.narrowAnimator.setDuration(context.getResources().getInteger(R.integer.sky_design_dynamic_duration_medium2));
        this.narrowAnimator.addUpdateListener(new AnimatorUpdateDispatcher(1, this));
        // Started once here, running from the scrolling width down to the idle width.
        this.narrowAnimator.start();
        this.fadeOutAnimator = ValueAnimator.ofInt(255, 0);
        this.fadeOutAnimator.setDuration(context.getResources().getInteger(R.integer.sky_design_dynamic_duration_short4));
        this.fadeOutAnimator.addUpdateListener(new ThumbAnimatorUpdateListener(this, 1));
    }

    /**
     * Returns the delegate's top minus the host's window y, the track start in host coordinates;
     * without a delegate the result is 0, though the measuring still runs.
     */
    private int getScrollViewFromTopOffset() {
        ((View) this.scrollableView).getLocationInWindow(this.locationInWindow);
        if (this.scrollableDelegate != null) {
            return this.scrollableDelegate.getTop() - this.locationInWindow[1];
        }
        return 0;
    }

    /**
     * Acts only when the host reports a real scrollable view; the old delegate is detached before
     * the type checks, and a view of any other type gets no new delegate.
     */
    private void setUpDelegate(ScrollBarListener scrollableView) {
        if (scrollableView != null && scrollableView.getRealScrollableView() != null) {
            if (this.scrollableDelegate != null) {
                this.scrollableDelegate.detach();
            }
            View view = scrollableView.getRealScrollableView();
            ScrollableDelegate delegate = null;
            if (view instanceof RecyclerView) {
                delegate = new RecyclerViewScrollDelegate((RecyclerView) view);
            } else if (view instanceof ScrollView) {
                delegate = new ScrollViewScrollDelegate((ScrollView) view);
            } else if (view instanceof ListView) {
                delegate = new ListViewScrollDelegate((ListView) view);
            } else if (view instanceof NestedScrollView) {
                delegate = new NestedScrollViewScrollDelegate((NestedScrollView) view);
            }
            if (delegate != null) {
                setScrollableDelegate(delegate);
            }
        }
    }

    /**
     * Null is ignored; the delegate is built before this view registers as the host's touch and
     * draw listener.
     */
    public void setupScrollableView(ScrollBarListener scrollableView) {
        if (scrollableView != null) {
            this.scrollableView = scrollableView;
            setUpDelegate(scrollableView);
            setSkyScrollableViewTouchListener(scrollableView);
            setScrollableViewOnDrawListener(scrollableView);
        }
    }

    /**
     * Forwards the current enabled flag and hooks scrollListener into the delegate; a null
     * delegate is stored without either step.
     */
    public void setScrollableDelegate(ScrollableDelegate scrollableDelegate) {
        this.scrollableDelegate = scrollableDelegate;
        if (this.scrollableDelegate != null) {
            this.scrollableDelegate.setEnabled(this.enabled);
            this.scrollableDelegate.setScrollBar(this.scrollListener);
        }
    }

    public void setScrollableViewOnDrawListener(ScrollBarListener scrollableView) {
        scrollableView.setSkyScrollableOnDrawListener(this);
    }

    public void setSkyScrollableViewTouchListener(ScrollBarListener scrollableView) {
        scrollableView.setSkyScrollableViewTouchListener(this);
    }

    private int getScrollableViewHeight() {
        if (this.scrollableDelegate != null) {
            return this.scrollableDelegate.getHeight();
        }
        return 0;
    }

    // Recomputes the thumb length and position from the scroll state of the scrollable view.
    public static void updateThumbPosition(SkyVerticalScrollBar scrollBar, int offset, int viewWidth, int extent, int range) {
        scrollBar.needsRelayout = false;
        int totalLength = scrollBar.getScrollableViewHeight();
        int minThumbHeight = scrollBar.normalWidth * 2;
        // Values saved by the previous idle update win over the passed ones when nonzero; on the
        // first update both are 0, so the passed values are used.
        int effectiveExtent = scrollBar.storedExtent != 0 ? scrollBar.storedExtent : extent;
        int effectiveRange = scrollBar.storedRange != 0 ? scrollBar.storedRange : range;
        // For example, height 1000, extent 1000 and range 4000 give a length of 250, kept because
        // it exceeds twice normalWidth. Float division means a zero range gives infinity or NaN
        // rather than throwing.
        int thumbLength = Math.round(((float) totalLength) * effectiveExtent / ((float) effectiveRange));
        if (thumbLength >= minThumbHeight) {
            minThumbHeight = thumbLength;
        }
        scrollBar.thumbLength = minThumbHeight;
        int maxTop = scrollBar.getScrollableViewHeight();
        int thumbLength2 = scrollBar.thumbLength;
        effectiveExtent = scrollBar.storedExtent != 0 ? scrollBar.storedExtent : extent;
        effectiveRange = scrollBar.storedRange != 0 ? scrollBar.storedRange : range;
        int top = maxTop - thumbLength2;
        // With the numbers above the free track is 750, and offset 1500 of a scrollable 3000 puts
        // the top at 375. When range equals extent, offset 0 rounds NaN to 0 and a positive offset
        // rounds to the largest int, which the clamp cuts to the track end.
        int desiredTop = Math.round(((float) top) * offset / ((float) (effectiveRange - effectiveExtent)));
        if (desiredTop > top) {
            desiredTop = top;
        }
        // Moves the top from track coordinates into host coordinates.
        desiredTop += scrollBar.getScrollViewFromTopOffset();
        // Idle: the thumb gets normalWidth at the right edge less paddingRight, and this update's
        // extent, range and height are saved for later updates and for dragging.
        if (scrollBar.scrollMode == 1) {
            scrollBar.thumbBounds.set((viewWidth - scrollBar.paddingRight) - scrollBar.normalWidth, desiredTop, viewWidth - scrollBar.paddingRight, scrollBar.thumbLength + desiredTop);
            scrollBar.storedExtent = extent;
            scrollBar.storedRange = range;
            scrollBar.lastViewHeight = scrollBar.getScrollableViewHeight();
            if (offset == 0) {
                scrollBar.needsRelayout = true;
            }
        } else if (scrollBar.scrollMode == 2) {
            // While dragging, the saved height, extent and range combine with the delegate's own
            // current offset instead of the passed one, and left and right stay put.
            thumbLength2 = scrollBar.lastViewHeight;
            int thumbLength3 = scrollBar.thumbLength;
            int storedExtent = scrollBar.storedExtent;
            int storedRange = scrollBar.storedRange;
            int delegateOffset = scrollBar.scrollableDelegate.getOffset();
            thumbLength2 -= thumbLength3;
            desiredTop = Math.round(((float) thumbLength2) * delegateOffset / ((float) (storedRange - storedExtent)));
            if (desiredTop > thumbLength2) {
                desiredTop = thumbLength2;
            }
            desiredTop += scrollBar.getScrollViewFromTopOffset();
            scrollBar.thumbBounds.set(scrollBar.thumbBounds.left, desiredTop, scrollBar.thumbBounds.right, scrollBar.thumbLength + desiredTop);
        }
        // The host's dispatchDraw is what paints the thumb, so the new bounds show only after the
        // host redraws.
        if (scrollBar.scrollableView != null) {
            scrollBar.scrollableView.invalidateScrollBar();
        }
    }

    /**
     * Called from the host's dispatchDraw, so it paints on the host's canvas above the children.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.enabled) {
            // After an idle update at offset 0, and only once flinging has stopped, the thumb
            // snaps to the track top, keeping its length.
            if (this.needsRelayout && this.flingState == 0) {
                this.thumbBounds.top = getScrollViewFromTopOffset();
                this.thumbBounds.bottom = this.thumbBounds.top + this.thumbLength;
            }
            this.thumbDrawable.setBounds(this.thumbBounds);
            this.thumbDrawable.draw(canvas);
        }
    }

    @Override
    public boolean getEnable() {
        return this.enabled;
    }

    public final boolean isDragging() {
        return this.scrollMode == 2;
    }

    /**
     * Sees each touch the host dispatches before the host's children do; a true return consumes it
     * there, and false comes back at once while disabled or without a delegate.
     */
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (!this.enabled || this.scrollableDelegate == null) {
            return false;
        }
        int visualOffset;
        int newThumbTop;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.touchStartY = event.getY();
                this.dragStartThumbTop = this.thumbBounds.top;
                // The hit area extends touchOffset above, below and left of the thumb and
                // paddingRight to its right, and counts only while this view is VISIBLE, so a
                // hidden thumb cannot be grabbed.
                boolean touchStartInThumb = new Rect(this.thumbBounds.left - this.touchOffset, this.thumbBounds.top - this.touchOffset, this.thumbBounds.right + this.paddingRight, this.thumbBounds.bottom + this.touchOffset).contains((int) event.getX(), (int) event.getY()) && getVisibility() == View.VISIBLE;
                if (touchStartInThumb) {
                    this.scrollMode = 2;
                    this.dragStartOffset = this.scrollableDelegate.getScrollPosition();
                    // Clears every pending runnable, including a scheduled hide or collapse,
                    // before widening.
                    this.handler.removeCallbacksAndMessages(null);
                    this.handler.postDelayed(this.expandRunnable, 0);
                }
                // True only when the thumb was hit, so other presses still reach the host's
                // children.
                return isDragging();
            case MotionEvent.ACTION_UP:
                this.handler.removeCallbacks(this.expandRunnable);
                if (isDragging()) {
                    // scrollMode is reset before scheduleHide, whose idle check would otherwise
                    // skip the hide; it also makes this case return false, so the up event still
                    // reaches the children.
                    this.scrollMode = 1;
                    this.handler.postDelayed(this.collapseRunnable, 0);
                    scheduleHide();
                }
                return isDragging();
            case MotionEvent.ACTION_MOVE:
                if (isDragging()) {
                    // The thumb top follows the finger from where it was at ACTION_DOWN, clamped
                    // between 0 and the track end in host coordinates.
                    visualOffset = this.dragStartThumbTop + ((int) (event.getY() - this.touchStartY));
                    int thumbTopOffset = getScrollViewFromTopOffset();
                    newThumbTop = Math.min(Math.max(0, visualOffset), (this.lastViewHeight + thumbTopOffset) - this.thumbLength);
                    int trackLength = this.lastViewHeight - this.thumbLength;
                    if (trackLength != 0) {
                        // Maps the thumb's place on the track to a scroll offset. For example,
                        // range minus extent of 1500, track 750 and thumb top 300 give 600. A zero
                        // track is skipped to avoid dividing by zero.
                        int targetOffset = (this.storedRange - this.storedExtent) * (newThumbTop - thumbTopOffset) / trackLength;
                        this.scrollableDelegate.scrollTo(targetOffset, this.dragStartOffset);
                        this.dragStartOffset = targetOffset;
                    }
                }
                return isDragging();
            default:
                return isDragging();
        }
    }

    /**
     * Drops a pending show, then posts the hide 2000 ms later only when idle, touchCount is zero
     * and fling state is 0; otherwise nothing is scheduled.
     */
    public final void scheduleHide() {
        this.handler.removeCallbacks(this.showRunnable);
        if (this.scrollMode == 1 && this.touchCount == 0 && this.flingState == 0) {
            this.handler.postDelayed(this.hideRunnable, 2000);
        }
    }
}
