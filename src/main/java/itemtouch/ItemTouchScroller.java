/*
 * Runs a drag-select on a SkySwipeRecyclerView: after startDrag its touch listener intercepts
 * touches, and each move grows or shrinks the selection between the start row and the row under
 * the pointer through updateDragTarget. While the pointer is near the list's top or bottom, or
 * near the bottom of the screen, scrollRunnable scrolls the list each animation frame and
 * reapplies the selection. Positions, pointer coordinates and actionState are shared by the
 * listener, the runnable and the static helpers; endDrag resets them and tells the callback.
 * recyclerView must be set before any of these run.
 */
package itemtouch;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.solmevia.skydesign.swiperecyclerview.SkySwipeRecyclerView;

import androidx.core.view.ViewCompat;

import util.AppUtils;

public final class ItemTouchScroller {

    /**
     * Notified with the new action state when a drag ends.
     */
    public interface OnActionStateListener {
        void onSelectedChanged(int actionState);
    }

    // Distance from the visible edge within which the list scrolls while dragging
    public final static int EDGE_PADDING = AppUtils.dpToPx(42F);

    // Limit on how far past the visible edge the pointer position is taken into account
    public final static int MAX_EDGE_SCROLL = AppUtils.dpToPx(100F);

    /**
     * May be null, which endDrag checks; ItemTouchController passes its ItemTouchCallback here.
     */
    public final OnActionStateListener callback;

    public SkySwipeRecyclerView recyclerView;
    /**
     * Row where the drag-select began and the row last reached; both are -1 after endDrag and
     * equal until a move reaches another row.
     */
    public int startPosition;
    public int lastPosition;
    // 10 while dragging, 0 when idle
    public int actionState;
    /**
     * Child view last handled by updateDragTarget; further moves over the same child skip the
     * selection work.
     */
    public View targetView;

    /**
     * Last pointer position in RecyclerView coordinates, kept so scrollRunnable can reapply the
     * selection at the same point after scrolling.
     */
    public float lastX;
    public float lastY;
    /**
     * Pointer y in screen coordinates, compared with screenHeight so the list scrolls when the
     * finger nears the bottom of the display.
     */
    public float rawY;

    /**
     * Long.MIN_VALUE means no edge scroll is under way; the first scrolling frame stores the
     * current time here.
     */
    public long scrollStartTime;

    public final Rect visibleRect = new Rect();
    /**
     * Full display height in pixels, taken from getRealMetrics.
     */
    public final int screenHeight;

    /**
     * True until the start row has been selected by the first qualifying move.
     */
    public boolean selectionPending;

    // Scrolls the list while the pointer is near its top or bottom edge and reposts itself
    public final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (actionState != 10) {
                return;
            }

            final boolean hasScrolled;
            if (actionState != 10 && targetView != null) {
                scrollStartTime = Long.MIN_VALUE;
                hasScrolled = false;
            } else {
                long currentTime = System.currentTimeMillis();
                RecyclerView.LayoutManager layoutMgr = recyclerView.getLayoutManager();
                if (layoutMgr == null) {
                    hasScrolled = false;
                } else {
                    final int dY;
                    // Only vertical lists scroll; otherwise dY stays 0 and the edge scroll stops.
                    if (layoutMgr.canScrollVertically()) {
                        recyclerView.getLocalVisibleRect(visibleRect);
                        int realY = (int) lastY, detX, dX, maxX;
                        // At 1 px per dp (EDGE_PADDING 42, MAX_EDGE_SCROLL 100) with
                        // visibleRect.top 0: lastY 20 gives dX -22, a 1 px step up; lastY -150 is
                        // capped at -100, giving dX -142 and a 7 px step.
                        if (realY < visibleRect.top + EDGE_PADDING) {
                            detX = realY - visibleRect.top;
                            maxX = detX < -MAX_EDGE_SCROLL ? visibleRect.top - MAX_EDGE_SCROLL : realY;
                            dX = maxX - EDGE_PADDING - visibleRect.top;
                        } else if (visibleRect.bottom - realY < EDGE_PADDING
                                || screenHeight - rawY < EDGE_PADDING) {

                            // The pointer is capped at MAX_EDGE_SCROLL below the visible bottom
                            // and the larger of the list-edge and screen-edge overshoots wins;
                            // with bottom 800, lastY 790 and the finger far from the screen
                            // bottom, dX is 32 and the step 1 px.
                            detX = visibleRect.bottom + MAX_EDGE_SCROLL;
                            maxX = realY > detX ? detX : realY;
                            dX = (int) Math.max(maxX + EDGE_PADDING - visibleRect.bottom,
                                    EDGE_PADDING + rawY - screenHeight);
                        } else {
                            dX = 0;
                        }

                        // Integer division truncates toward zero, so an overshoot under 20 px
                        // gives no scroll: at 1 px per dp the top zone in practice starts 22 px
                        // below the top edge, not 42.
                        dY = dX / 20;
                    } else {
                        dY = 0;
                    }
                    if (dY != 0) {
                        if (scrollStartTime == Long.MIN_VALUE) {
                            scrollStartTime = currentTime;
                        }
                        recyclerView.scrollBy(0, dY);
                        hasScrolled = true;
                    } else {
                        scrollStartTime = Long.MIN_VALUE;
                        hasScrolled = false;
                    }
                }
            }

            if (hasScrolled) {
                // Rows have moved under a pointer that stayed put, so the selection is recomputed
                // at the stored coordinates; removing before posting keeps a single pending copy,
                // and the loop goes on each frame until a step of 0 or the drag ends.
                updateDragTarget(ItemTouchScroller.this, lastX, lastY);
                recyclerView.removeCallbacks(scrollRunnable);
                ViewCompat.postOnAnimation(recyclerView, this);
            }
        }
    };

    public ItemTouchScroller(@NonNull final Context context,
                             @Nullable final OnActionStateListener listener) {
        callback = listener;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(dm);
        screenHeight = dm.heightPixels;
    }

    // Updates the selection of the items between the last position and the one under the pointer
    public static void updateDragTarget(ItemTouchScroller scroller, float x, float y) {
        // Clamping to the list's height treats a pointer above or below the list as being at its
        // edge.
        if (y < 0) {
            y = 0;
        }

        if (y > scroller.recyclerView.getHeight()) {
            y = scroller.recyclerView.getHeight();
        }

        final View under = scroller.recyclerView.findChildViewUnder(x, y);
        if (under != null && under != scroller.targetView) {
            int position = scroller.recyclerView.getChildViewHolder(under).getAbsoluteAdapterPosition();
            // The range grows when the new row is farther from startPosition than the last one:
            // each row between them except lastPosition gets selectItem(i, false), so start 5,
            // last 5, new 8 passes false for 6, 7 and 8.
            if (Math.abs(scroller.lastPosition - scroller.startPosition)
                    < Math.abs(position - scroller.startPosition)) {
                for (int i = Math.min(scroller.lastPosition, position);
                     i <= Math.max(scroller.lastPosition, position); i++) {
                    if (i == scroller.lastPosition) {
                        continue;
                    }
                    scroller.recyclerView.selectItem(i, false);
                }
            } else if (scroller.lastPosition > position) {
                // Shrinking upward: start 5, last 9, new 7 passes false for 7 and true for 8 and
                // 9, the rows past the start that the pointer has left.
                for (int i = position; i <= scroller.lastPosition; i++) {
                    boolean clear;
                    if (i == position) {
                        clear = false;
                    } else {
                        clear = i > scroller.startPosition;
                    }
                    scroller.recyclerView.selectItem(i, clear);
                }
            } else {
                // Mirror case moving down: start 5, last 1, new 3 passes true for 1 and 2 and
                // false for 3.
                for (int i = scroller.lastPosition; i <= position; i++) {
                    boolean clear;
                    if (i == position) {
                        clear = false;
                    } else {
                        clear = i < scroller.startPosition;
                    }
                    scroller.recyclerView.selectItem(i, clear);
                }
            }

            scroller.lastPosition = position;

            scroller.targetView = under;
        }
    }

    /**
     * Starts a drag-select at the given row: long-press dragging is off until endDrag, and the
     * first move checks the row.
     */
    public void startDrag(int position) {
        recyclerView.setLongPressDragEnabled(false);
        startPosition = position;
        lastPosition = position;
        selectionPending = true;
        // This value makes touchListener intercept every following touch and lets scrollRunnable
        // run.
        actionState = 10;
    }

    /**
     * Notifies the callback with 0 only when a drag was running, so calling it again after the
     * drag has ended reports nothing; long-press dragging is always re-enabled.
     */
    public static void endDrag(final ItemTouchScroller scroller) {
        boolean isDragging = scroller.actionState == 10;
        scroller.actionState = 0;
        if (isDragging && scroller.callback != null) {
            scroller.callback.onSelectedChanged(0);
        }
        scroller.recyclerView.setLongPressDragEnabled(true);
        scroller.targetView = null;
        scroller.startPosition = -1;
        scroller.lastPosition = -1;
    }

    public final RecyclerView.OnItemTouchListener touchListener = new RecyclerView.OnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            // Throws a NullPointerException if no RecyclerView has been attached yet.
            ItemTouchScroller.this.recyclerView.getClass();
            // Only an intercepting listener is handed the touches, so a drag-select takes them.
            return actionState == 10;
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull final MotionEvent e) {
            if (actionState != 10) {
                return;
            }

            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE: {
                    // lastX and lastY are stored after updateDragTarget and before scrollRunnable,
                    // which reads them.
                    updateDragTarget(ItemTouchScroller.this, e.getX(), e.getY());
                    lastX = e.getX();
                    lastY = e.getY();
                    // Selects the start row once, on the first move whose y lies more than 10 px
                    // from the list's top edge.
                    if (selectionPending && (Math.abs(lastY - 0) > 10)) {
                        recyclerView.selectItem(startPosition, false);
                        selectionPending = false;
                    }
                    rawY = e.getRawY();
                    // Dropping the posted frame and running at once makes the edge scroll follow
                    // this move now while keeping a single pending frame.
                    recyclerView.removeCallbacks(scrollRunnable);
                    scrollRunnable.run();
                    recyclerView.invalidate();
                    break;
                }
                // Both end the drag-select, resetting positions and telling the callback.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    endDrag(ItemTouchScroller.this);
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            // Only a request to stop intercepting ends the drag-select; a request to allow it
            // again is ignored.
            if (!disallowIntercept) {
                return;
            }

            endDrag(ItemTouchScroller.this);
        }
    };
}
