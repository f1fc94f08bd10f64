/*
 * ItemTouchHelper callback that picks drag and swipe directions from the list's layout manager and
 * notifies one shared list of state listeners, but never moves or removes items. Listeners are
 * told when flags with drag directions are requested while dragEnabled is set, when
 * ItemTouchScroller reports that a drag-select ended, and when clearView resets a dragged or
 * swiped view.
 */
package itemtouch;

import android.content.Context;
import android.os.CombinedVibration;
import android.os.VibrationEffect;
import android.os.VibratorManager;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.solmevia.musicplayer.R;

import androidx.core.view.ViewCompat;

import java.util.ArrayList;

public final class ItemTouchCallback extends ItemTouchHelper.Callback
        implements ItemTouchScroller.OnActionStateListener {

    /**
     * add and remove keep this free of nulls and duplicates; the notify loops iterate it directly,
     * so a listener that adds or removes listeners while being notified makes the ArrayList
     * iterator throw.
     */
    public final ArrayList<ItemStateChangedListener> stateListeners = new ArrayList<>();

    /**
     * Only gates the notification in getMovementFlags; the returned flags don't depend on it.
     */
    public boolean dragEnabled;

    public ItemTouchCallback(Context context) {
        context.getSystemService(VibratorManager.class);
        CombinedVibration.createParallel(VibrationEffect.createPredefined(VibrationEffect.EFFECT_CLICK));
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView,
                 @NonNull RecyclerView.ViewHolder viewHolder) {
        // Any other layout manager, or none, gets no drag or swipe directions.
        int flags = makeMovementFlags(0, 0);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Orientation 0 is horizontal; the first argument holds the drag directions, the second the swipe directions
        if (layoutManager instanceof GridLayoutManager) {
            // Checked before LinearLayoutManager because GridLayoutManager extends it, which also
            // makes the cast valid; grids drag in all four directions (15) and swipe up/down (3)
            // when horizontal, or left/right (12) when vertical.
            flags = ((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.HORIZONTAL ? makeMovementFlags(15, 3) : makeMovementFlags(15, 12);
        } else if (layoutManager instanceof LinearLayoutManager) {
            // Horizontal lists drag left/right (12) and swipe up/down (3); vertical lists do the
            // reverse.
            if (((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.HORIZONTAL) {
                flags = makeMovementFlags(12, 3);
            } else {
                flags = makeMovementFlags(3, 12);
            }
        }
        // 0xff0000 covers the drag bits of the movement flags
        if ((flags & 0xff0000) != 0 && dragEnabled) {
            // Every LinearLayoutManager-based branch includes drag directions, so for those lists
            // this runs on each flags query while dragEnabled is set.
            if (stateListeners != null) {
                for (ItemStateChangedListener listener : stateListeners) {
                    listener.onItemStateChanged();
                }
            }
        }
        return flags;
    }

    /**
     * Null and already registered listeners are ignored, so each listener is told once per event.
     */
    public void addOnItemStateChangedListener(@Nullable ItemStateChangedListener listener) {
        if ((listener != null) && (!this.stateListeners.contains(listener))) {
            this.stateListeners.add(listener);
        }
    }

    /**
     * Null or unregistered listeners are ignored.
     */
    public void removeItemStateChangeListener(@Nullable ItemStateChangedListener listener) {
        if ((listener != null) && (this.stateListeners.contains(listener))) {
            this.stateListeners.remove(listener);
        }
    }

    public void setOnItemMoveListener(@Nullable ItemMoveListener listener) {

    }

    public void setOnItemMovementListener(@Nullable ItemMovementListener listener) {

    }


    /**
     * Adds alongside existing listeners rather than replacing them, the same as
     * addOnItemStateChangedListener.
     */
    @Deprecated
    public void setOnItemStateChangedListener(@Nullable ItemStateChangedListener listener) {
        if ((listener != null) && (!this.stateListeners.contains(listener))) {
            this.stateListeners.add(listener);
        }
    }

    /**
     * Moving items is not supported (setOnItemMoveListener ignores its listener), so no move is
     * taken and a swipe changes nothing.
     */
    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    /**
     * Called by ItemTouchScroller.endDrag with 0 when a drag-select ends; the state value is not
     * passed on, each listener only hears that something changed.
     */
    @Override
    public void onSelectedChanged(int actionState) {
        if (stateListeners != null) {
            for (ItemStateChangedListener listener : stateListeners) {
                listener.onItemStateChanged();
            }
        }
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        final View itemView = viewHolder.itemView;
        // Restores an elevation saved under this tag if it is a Float, then clears the tag so a
        // later drag records the current elevation afresh.
        Object originalElevation = itemView.getTag(R.id.item_touch_helper_previous_elevation);
        if (originalElevation instanceof Float) {
            ViewCompat.setElevation(itemView, (Float) originalElevation);
        }
        itemView.setTag(R.id.item_touch_helper_previous_elevation, null);
        // Zeroing both translations puts the view back at its laid-out position after a drag or
        // swipe offset.
        itemView.setTranslationX(0f);
        itemView.setTranslationY(0f);

        if (stateListeners != null) {
            for (ItemStateChangedListener listener : stateListeners) {
                listener.onItemStateChanged();
            }
        }
    }
}
