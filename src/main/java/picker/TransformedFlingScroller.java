/*
 * A FlingScroller with flywheel enabled whose computed fling distance can pass through a
 * transformer, such as PickerRounder. fling calls splineFlingDistance, so the transformed distance
 * decides the clamped end point and the stored distance.
 */
package picker;

import android.content.Context;

import kotlin.jvm.functions.Function1;
import interpolator.ScrollerConfig;

public final class TransformedFlingScroller extends FlingScroller {

    /**
     * When this is null, the plain spline distance is used unchanged.
     */
    public Function1<? super Double, Double> transformer;

    public TransformedFlingScroller(Context context, ScrollerConfig config) {
        super(context, config, true);
    }

    @Override
    public final double splineFlingDistance(float velocity) {
        double splineFlingDistance = super.splineFlingDistance(velocity);
        Function1<? super Double, Double> callback = transformer;
        if (callback != null) {
            return callback.invoke(splineFlingDistance).doubleValue();
        }
        return splineFlingDistance;
    }
}
