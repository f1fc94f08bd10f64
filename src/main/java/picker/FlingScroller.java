/*
 * Computes where a fling comes to rest using spline deceleration physics. The duration and total
 * distance come from the initial speed, the system scroll friction and the screen density. The end
 * point is clamped to 0..max on each axis and stored in mCurrX and mCurrY. Subclasses can reshape
 * the distance by overriding splineFlingDistance. startScroll sets a fixed target instead.
 */
package picker;

import android.content.Context;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import interpolator.ScrollerConfig;

public class FlingScroller {
    public static final float[] SPLINE_POSITION;
    public static final float SPLINE_EXPONENT;
    public static final float[] SPLINE_TIME;
    /**
     * Earth's gravity in inches per second squared. Multiplied by pixels per inch, it gives a
     * deceleration in pixels.
     */
    public static final float GRAVITY_EARTH = 386.0878f;

    public int duration;
    public long startTime;
    public int mMode;
    public int mStartX;
    public int mStartY;
    public int mCurrX;
    public int mCurrY;
    public int mMinX;
    public int mMaxX;
    public int mMinY;
    public int mMaxY;
    public final float scrollFriction;
    public float currVelocity;
    public int distance;
    public float velocity;
    public final float ppiDeceleration;
    public final float flingDeceleration;
    public boolean finished;
    public float durationReciprocal;
    public float finalX;
    public float finalY;
    public int scrollOffsetX;
    public int scrollOffsetY;
    public final boolean flywheel;
    public final Interpolator interpolator;

    public FlingScroller(Context context, ScrollerConfig config, boolean flywheel) {
        this.scrollFriction = ViewConfiguration.getScrollFriction();
        this.finished = true;
        this.interpolator = config;
        // Pixels per inch use 160 per density unit. For example, density 2 gives 320.
        float ppi = context.getResources().getDisplayMetrics().density * 160.0F;
        this.flingDeceleration = GRAVITY_EARTH * ppi * ViewConfiguration.getScrollFriction();
        this.flywheel = flywheel;
        this.ppiDeceleration = GRAVITY_EARTH * ppi * 0.84F;
    }

    
    public final void fling(int startX, int startY, int velocityX, int velocityY, int maxX, int maxY) {
        float velocityWithDeceleration;
        // Flywheel: if a previous fling is still unfinished and the new velocity has the same sign
        // on both axes, the previous fling's remaining speed is added to it. In mode 1 that speed
        // is currVelocity. Otherwise it is estimated by linear deceleration over the elapsed
        // milliseconds.
        if (this.flywheel && !this.finished) {
            if (this.mMode == 1) {
                velocityWithDeceleration = this.currVelocity;
            } else {
                float v = this.velocity;
                float timeSinceStart = (int)(AnimationUtils.currentAnimationTimeMillis() - this.startTime);
                float decel = this.flingDeceleration;
                velocityWithDeceleration = v - decel * timeSinceStart / 2000.0F;
            }
            float dx = mCurrX - mStartX;
            float dy = this.mCurrY - this.mStartY;
            // If the previous start and current points coincide, the division gives NaN. signum of
            // NaN never equals anything, so no velocity is added.
            float distance = (float)Math.hypot(dx, dy);
            float newVx = dx / distance * velocityWithDeceleration;
            float newVy = dy / distance * velocityWithDeceleration;
            if (Math.signum(velocityX) == Math.signum(newVx) && Math.signum(velocityY) == Math.signum(newVy)) {
                velocityX = (int)(velocityX + newVx);
                velocityY = (int)(velocityY + newVy);
            }
        }
        this.mMode = 1;
        this.finished = false;
        float velocity = (float)Math.hypot(velocityX, velocityY);
        this.velocity = velocity;
        // Duration in ms is 1000 × (0.35|v| / (friction × ppiDeceleration)) raised to 1 /
        // (SPLINE_EXPONENT − 1). Zero velocity gives log 0 = −∞, so the duration becomes 0.
        this.duration = (int)(1000.0D * Math.exp(Math.log(Math.abs(velocity) * 0.35f / (this.scrollFriction * this.ppiDeceleration)) / (SPLINE_EXPONENT - 1.0D)));
        this.startTime = AnimationUtils.currentAnimationTimeMillis();
        this.mStartX = startX;
        this.mStartY = startY;

        // At zero velocity both ratios are 1, but the spline distance is 0, so the end point
        // equals the start.
        float xRatio = velocity == 0.0F ? 1.0F : velocityX / velocity;
        float yRatio = velocity == 0.0F ? 1.0F : velocityY / velocity;
        double totalDistance = this.splineFlingDistance(velocity);
        // The hypot result is never negative, so the signed distance is always 0 or positive.
        this.distance = (int)(Math.signum(velocity) * totalDistance);
        this.mMinX = 0;
        this.mMaxX = maxX;
        this.mMinY = 0;
        this.mMaxY = maxY;
        mCurrX = mStartX + (int)Math.round(totalDistance * xRatio);
        // The end point is clamped to the range 0..maxX here, and to 0..maxY below.
        this.mCurrX = Math.min(this.mCurrX, this.mMaxX);
        this.mCurrX = Math.max(this.mCurrX, this.mMinX);
        this.mCurrY = this.mStartY + (int)Math.round(totalDistance * yRatio);
        this.mCurrY = Math.min(this.mCurrY, this.mMaxY);
        this.mCurrY = Math.max(this.mCurrY, this.mMinY);
    }


    public double splineFlingDistance(float velocity) {
        // Distance is friction × ppiDeceleration × (0.35|v| / (friction × ppiDeceleration)) raised
        // to SPLINE_EXPONENT / (SPLINE_EXPONENT − 1).
        return Math.exp(Math.log(0.35f * Math.abs(velocity) / (scrollFriction * ppiDeceleration)) * (SPLINE_EXPONENT / (SPLINE_EXPONENT -
                1.0D))) * (scrollFriction * ppiDeceleration);
    }

    public final void startScroll(int startX, int startY, int duration) {
        mMode = 0;
        finished = false;
        this.duration = duration;
        startTime = AnimationUtils.currentAnimationTimeMillis();
        // The start is fixed at 0, so startX and startY act as the target position rather than an
        // origin.
        mStartX = 0;
        mStartY = 0;
        mCurrX = 0 + startX;
        mCurrY = 0 + startY;
        finalX = startX;
        finalY = startY;
        durationReciprocal = 1.0f / this.duration;
    }

    // Precomputes the spline position and time tables by bisection.
    static {
        // For each i, alpha is i / 100. The first bisection finds the x where one cubic curve
        // reaches alpha and records the other curve's value there. The second bisection does the
        // reverse. x_min and y_min are never reset, because alpha only grows and each search can
        // begin where the last one ended.
        SPLINE_POSITION = new float[101];
        SPLINE_TIME = new float[101];
        float x_min = 0.0F;
        float y_min = 0.0F;

        int i;
        float x_max;
        float coef;
        float x;
        float tx;
        float y;
        for (i = 0; i < 100; ++i) {
            float alpha = i / 100.0F;
            x_max = 1.0F;

            while (true) {
                x = x_min + (x_max - x_min) / 2.0F;
                coef = 3.0F * x * (1.0F - x);
                tx = coef * ((1.0F - x) * 0.175F + x * 0.35000002F) + x * x * x;
                if (Math.abs(tx - alpha) < 1.0E-5D) {
                    SPLINE_POSITION[i] = coef * ((1.0F - x) * 0.5F + x) + x * x * x;
                    x_max = 1.0F;

                    while (true) {
                        y = y_min + (x_max - y_min) / 2.0F;
                        coef = 3.0F * y * (1.0F - y);
                        tx = coef * ((1.0F - y) * 0.5F + y) + y * y * y;
                        if (Math.abs(tx - alpha) < 1.0E-5D) {
                            SPLINE_TIME[i] = coef * ((1.0F - y) * 0.175F + y * 0.35000002F) + y * y * y;
                            break;
                        }

                        if (tx > alpha) {
                            x_max = y;
                        } else {
                            y_min = y;
                        }
                    }
                    break;
                }

                if (tx > alpha) {
                    x_max = x;
                } else {
                    x_min = x;
                }
            }
        }

        // The end entries are set directly to 1, since the loop stops at index 99.
        SPLINE_TIME[100] = SPLINE_POSITION[100] = 1.0F;
        // Roughly 2.358. It is the exponent shared by the duration and distance formulas.
        SPLINE_EXPONENT = (float) (Math.log(0.78D) / Math.log(0.9D));
    }
}
