/*
 * Bundles drag-select and item touch handling for a SkySwipeRecyclerView: an ItemTouchCallback, an
 * ItemTouchHelper driven by it, and an ItemTouchScroller that reports the end of each drag-select
 * to that same callback. attachToRecyclerView wires the scroller's touch listener and the helper
 * to one list and has to run before any touch reaches the scroller. The listener setters pass
 * through to the callback.
 */
package itemtouch;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.solmevia.skydesign.swiperecyclerview.SkySwipeRecyclerView;

public final class ItemTouchController {

    /**
     * Set to 0 in the constructor and final, so each setter below skips both throw branches and
     * forwards to the callback.
     */
    public final int mode;
    public final ItemTouchCallback callback;
    public final ItemTouchHelper helper;
    public final ItemTouchScroller scroller;

    public ItemTouchController(Context context) {
        mode = 0;
        callback = new ItemTouchCallback(context);
        // The helper and the scroller share this callback, so state listeners registered here hear
        // from both.
        helper = new ItemTouchHelper(callback);
        scroller = new ItemTouchScroller(context, callback);
    }


    /**
     * The scroller's listener goes first, so that a running drag-select takes the touches before
     * the helper does.
     */
    public void attachToRecyclerView(SkySwipeRecyclerView recyclerView) {
        // Set first because the scroller's touch listener, runnable and drag methods all
        // dereference it.
        scroller.recyclerView = recyclerView;
        recyclerView.addOnItemTouchListener(scroller.touchListener);
        helper.attachToRecyclerView(recyclerView);
    }

    public void addOnItemStateChangedListener(@Nullable ItemStateChangedListener listener) {
        if (mode == 1) {
            throw null;
        }
        if (mode == 2) {
            throw null;
        }
        callback.addOnItemStateChangedListener(listener);
    }

    public void removeItemStateChangedListener(@Nullable ItemStateChangedListener listener) {
        if (mode == 1) {
            throw null;
        }
        if (mode == 2) {
            throw null;
        }
        callback.removeItemStateChangeListener(listener);
    }

    public void setOnItemMoveListener(@Nullable ItemMoveListener listener) {
        if (mode == 1) {
            throw null;
        }
        if (mode == 2) {
            throw null;
        }
        callback.setOnItemMoveListener(listener);
    }

    public void setOnItemMovementListener(@Nullable ItemMovementListener listener) {
        if (mode == 1) {
            throw null;
        }
        if (mode == 2) {
            throw null;
        }
        callback.setOnItemMovementListener(listener);
    }


    @Deprecated
    public void setOnItemStateChangedListener(@Nullable ItemStateChangedListener listener) {
        if (mode == 1) {
            throw null;
        }
        if (mode == 2) {
            throw null;
        }
        callback.addOnItemStateChangedListener(listener);
    }
}
