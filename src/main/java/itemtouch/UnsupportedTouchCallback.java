/*
 * Same surface as UnsupportedStubCallback: a non-null state listener passed to add, remove or the
 * deprecated setter throws a NullPointerException, null is ignored, move listeners are dropped,
 * and action-state changes are ignored. Extending the interpolator base means initializing it runs
 * that base's static block first.
 */
package itemtouch;

import androidx.annotation.Nullable;

public final class UnsupportedTouchCallback extends SwipeAnimations.Interpolators
        implements ItemTouchScroller.OnActionStateListener {

    public void addOnItemStateChangedListener(@Nullable ItemStateChangedListener listener) {
        if (listener != null) {
            throw null;
        }
    }

    public void removeItemStateChangeListener(@Nullable ItemStateChangedListener listener) {
        if (listener != null) {
            throw null;
        }
    }

    public void setOnItemMoveListener(@Nullable ItemMoveListener listener) {

    }

    public void setOnItemMovementListener(@Nullable ItemMovementListener listener) {

    }


    @Deprecated
    public void setOnItemStateChangedListener(@Nullable ItemStateChangedListener listener) {
        if (listener != null) {
            throw null;
        }
    }

    @Override
    public void onSelectedChanged(int actionState) {

    }
}
