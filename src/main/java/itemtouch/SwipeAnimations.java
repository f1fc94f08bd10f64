package itemtouch;

import androidx.recyclerview.widget.RecyclerView;

public final class SwipeAnimations extends RecyclerView.n implements RecyclerView.q_2 {

    /**
     * Loading this class runs the static block, which loads both interpolator classes.
     */
    public abstract static class Interpolators {
        // The interpolator instances are created but not kept
        static {
            new EaseInQuintInterpolator();
            new EaseOutQuintInterpolator();
        }
    }
}
