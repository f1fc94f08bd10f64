package picker;

import android.content.Context;

import functions.Callback;
import scroll.ScrollerConfig;

public final class TransformedFlingScroller extends FlingScroller {

    public Callback<? super Double, Double> transformer;

    public TransformedFlingScroller(Context context, ScrollerConfig config) {
        super(context, config, true);
    }

    /**
     * When a transformer is set, its result replaces the spline distance that fling uses for both
     * the stored distance and the end position.
     */
    @Override
    public final double splineFlingDistance(float velocity) {
        double splineFlingDistance = super.splineFlingDistance(velocity);
        Callback<? super Double, Double> callback = transformer;
        if (callback != null) {
            return callback.invoke(splineFlingDistance).doubleValue();
        }
        return splineFlingDistance;
    }
}
