/*
 * Provides an item decoration and a child attach listener whose callbacks do nothing, plus a
 * nested abstract base whose static block builds both quintic easings; the two Unsupported
 * callbacks extend that base.
 */
package itemtouch;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public final class SwipeAnimations extends RecyclerView.ItemDecoration
        implements RecyclerView.OnChildAttachStateChangeListener {

    public abstract static class Interpolators {
        // The interpolator instances are created but not kept
        static {
            new EaseInQuintInterpolator();
            new EaseOutQuintInterpolator();
        }
    }

    @Override
    public void onChildViewAttachedToWindow(@NonNull View view) {
    }

    @Override
    public void onChildViewDetachedFromWindow(@NonNull View view) {
    }
}
