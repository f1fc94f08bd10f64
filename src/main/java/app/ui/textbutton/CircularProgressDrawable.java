/*
 * Draws a ring progress spinner: a coloured arc that grows, shrinks and turns over a 2dp outline
 * circle, with an optional arrowhead at its end. A single repeating ValueAnimator runs from 0 to
 * 1. On each frame SpinnerUpdateListener calls interpolateColor and applyTransformation, which
 * write the colour, trim and rotation values into the shared RingState and into this drawable's
 * rotation field. draw only reads those values. On each repeat, SpinnerAnimatorListener turns the
 * end values into the next cycle's start values. start() first runs a 666 ms collapse pass if an
 * arc is still visible, then switches to 1332 ms cycles.
 */
package app.ui.textbutton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import util.Dimens;

public final class CircularProgressDrawable extends Drawable implements Animatable {

    public static final LinearInterpolator LINEAR_INTERPOLATOR = new LinearInterpolator();
    public static final FastOutSlowInInterpolator MATERIAL_INTERPOLATOR = new FastOutSlowInInterpolator();
    public static final int[] COLORS = {Color.BLACK};
    public final Resources resources;
    /**
     * Number of completed cycles. SpinnerAnimatorListener adds one on each repeat and resets it to
     * 0 on start. It is scaled by 216 degrees in applyTransformation so the whole ring keeps
     * turning from one cycle to the next.
     */
    public float rotationCount;

    /**
     * Whole-canvas rotation in degrees, applied around the bounds centre in draw and reset to 0 by
     * stop.
     */
    public float rotation;
    public final RingState ringState;
    public ValueAnimator animator;

    /**
     * True only during the collapse pass that start() launches when an arc is visible. The repeat
     * listener clears it at the end of that pass.
     */
    public boolean finishing;

    public CircularProgressDrawable(Context context) {
        this.resources = context.getResources();
        this.ringState = new RingState();
        RingState ringState = this.ringState;
        ringState.colors = CircularProgressDrawable.COLORS;
        ringState.colorIndex = 0;
        // The palette has one entry, so every colorIndex step wraps back to 0 and the spinner
        // stays black.
        ringState.currentColor = ringState.colors[0];
        ringState.strokeWidth = 2.5f;
        ringState.ringPaint.setStrokeWidth(2.5f);
        invalidateSelf();

        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);

        animator.addUpdateListener(new SpinnerUpdateListener(this, this.ringState));
        // With infinite RESTART repetition, onAnimationRepeat fires once per cycle, and that is
        // where cycle-to-cycle state is carried over.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(LINEAR_INTERPOLATOR);
        animator.addListener(new SpinnerAnimatorListener(this, this.ringState));

        this.animator = animator;
    }

    // In the last quarter of a cycle, blends the current color toward the next one.
    public static void interpolateColor(float interpolatedTime, RingState ringState) {
        // Worked example at interpolatedTime 0.875: interpolate is 0.5, so each ARGB channel lands
        // halfway between the current and the next colour. Before 0.75 the plain palette colour is
        // used. With a one-entry palette, start and end are equal and the colour never changes.
        if (interpolatedTime > 0.75f) {
            float interpolate = (interpolatedTime - 0.75f) / 0.25f;
            int startColor = ringState.colors[ringState.colorIndex];
            int endColor = ringState.colors[(ringState.colorIndex + 1) % ringState.colors.length];

            int startA = startColor >> 24 & 0xFF;
            int startR = startColor >> 16 & 0xFF;
            int startG = startColor >> 8 & 0xFF;
            int startB = startColor & 0xFF;

            // Each channel is blended on its own, truncated by the int cast, and shifted back into
            // place. Mixing the packed ints directly would carry overflow between channels.
            ringState.currentColor = ((int) (interpolate * ((endColor & 0xFF) - startB)) + startB)
                    | ((startA + (int) (interpolate * ((endColor >> 24 & 0xFF) - startA))) << 24) |
                    ((startR + (int) (interpolate * ((endColor >> 16 & 0xFF) - startR))) << 16) |
                    ((startG + (int) (interpolate * ((endColor >> 8 & 0xFF) - startG))) << 8);
        } else {
            ringState.currentColor = ringState.colors[ringState.colorIndex];
        }
    }

    public final void applyTransformation(float interpolatedTime, RingState ringState, boolean lastFrame) {
        if (this.finishing) {
            interpolateColor(interpolatedTime, ringState);
            // Collapse pass. The head rotation moves from startAngle to the next whole number
            // above startAngle / 0.8. For example, startAngle 0.5 gives floor(0.625) + 1 = 1.
            // trimStart closes in to within 0.01 of endTrim. Returning early leaves the group
            // rotation where it was.
            float targetRotation = (float) (Math.floor(ringState.startAngle / 0.8f) + 1.0d);
            float startTrim = ringState.startTrim;
            float endTrim = ringState.endTrim;
            ringState.trimStart = (endTrim - 0.01f - startTrim) * interpolatedTime + startTrim;
            ringState.trimEnd = endTrim;
            float startAngle = ringState.startAngle;
            ringState.startRotation = (targetRotation - startAngle) * interpolatedTime + startAngle;
            return;
        }
        // The update listener passes lastFrame false, so a frame with exactly 1.0 is skipped
        // there. The repeat listener passes true so the cycle's end values are still written once.
        if (interpolatedTime != 1.0f || lastFrame) {
            float startAngle = ringState.startAngle;

            Interpolator materialInterpolator = CircularProgressDrawable.MATERIAL_INTERPOLATOR;
            float startTrim;
            float endTrim;
            // First half: the tail stays at startTrim and the head eases out to startTrim + 0.80.
            // Second half: the head is held at startTrim + 0.79 and the tail eases after it. At
            // 1.0 the arc is 0.01 long, with its tail at startTrim + 0.78.
            if (interpolatedTime < 0.5f) {
                startTrim = ringState.startTrim;
                endTrim = materialInterpolator.getInterpolation(interpolatedTime / 0.5f) * 0.79f + 0.01f + startTrim;
            } else {
                endTrim = ringState.startTrim + 0.79f;
                startTrim = endTrim - ((1.0f - materialInterpolator.getInterpolation((interpolatedTime - 0.5f) / 0.5f)) * 0.79f + 0.01f);
            }

            // Each cycle, startRotation advances by 0.21 of a turn and the group by 216 degrees.
            // For example, with rotationCount 1 at time 0.5, groupRotation is 1.5 × 216 = 324.
            float startRotation = 0.20999998f * interpolatedTime + startAngle;
            float groupRotation = (interpolatedTime + this.rotationCount) * 216.0f;
            ringState.trimStart = startTrim;
            ringState.trimEnd = endTrim;
            ringState.startRotation = startRotation;
            this.rotation = groupRotation;
        }
    }

    @Override // android.graphics.drawable.Drawable
    public final void draw(Canvas canvas) {
        Rect bounds = getBounds();
        canvas.save();
        // The rotation is applied around the bounds centre. The matching restore is the last call
        // of draw.
        canvas.rotate(this.rotation, bounds.exactCenterX(), bounds.exactCenterY());
        RingState ringState = this.ringState;
        RectF rectF = ringState.oval;
        float centerRadius = ringState.centerRadius;
        // When centerRadius is not positive, the radius is the largest that keeps the stroke and
        // arrow inside the bounds. For example, 100x100 bounds, stroke 2.5 and no arrow give
        // 48.75.
        float radius = centerRadius + (ringState.strokeWidth / 2.0f);
        float density = ringState.density;
        if (centerRadius <= 0.0f) {
            radius = (Math.min(bounds.width(), bounds.height()) / 2.0f)
                    - Math.max((ringState.arrowWidth * density) / 2.0f, ringState.strokeWidth / 2.0f);
        }
        rectF.set(bounds.centerX() - radius, bounds.centerY() - radius, bounds.centerX()
                + radius, radius + bounds.centerY());
        // Trims and rotations are fractions of a turn. For example, trimStart 0.1, trimEnd 0.5 and
        // startRotation 0.2 give startAngle 108 and sweepAngle 144.
        float startAngle = (ringState.trimStart + ringState.startRotation) * 360.0f;
        float sweepAngle = ((ringState.trimEnd + ringState.startRotation) * 360.0f) - startAngle;
        Paint paint = ringState.ringPaint;
        paint.setColor(ringState.currentColor);
        paint.setAlpha(ringState.alpha);
        // The oval is shrunk by half the stroke for the fill circle, then restored on the next
        // inset so both arcs use the full radius.
        float inset = ringState.strokeWidth / 2.0f;
        rectF.inset(inset, inset);

        canvas.drawCircle(rectF.centerX(), rectF.centerY(), rectF.width() / 2.0f, ringState.circlePaint);
        rectF.inset(-inset, -inset);
        // A new 2dp paint is built on every draw to trace the full circle in outlineColor under
        // the arc.
        Paint outlinePaint = new Paint();
        outlinePaint.setColor(ringState.outlineColor);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(Dimens.dpToPx(2.0f));
        canvas.drawArc(rectF, 0.0f, 360.0f, false, outlinePaint);
        canvas.drawArc(rectF, startAngle, sweepAngle, false, paint);
        float ovalRadius;
        if (ringState.showArrow) {
            // The path is created once and then only reset on later draws, so its fill type is set
            // a single time.
            if (ringState.arrowPath == null) {
                ringState.arrowPath = new Path();
                ringState.arrowPath.setFillType(Path.FillType.EVEN_ODD);
            } else {
                ringState.arrowPath.reset();
            }

            ovalRadius = (Math.min(rectF.width(), rectF.height()) / 2.0f);
            float arrowWidth = (ringState.arrowWidth * ringState.density);
            // The triangle's base runs from 0 to the arrow width and its apex sits at half the
            // width and arrowHeight down. The offset centres the base on the oval's rightmost
            // point, and the canvas rotation then carries it to the arc's end angle.
            float centerX = (rectF.centerX() + ovalRadius) - ((arrowWidth / 2.0f));
            float arrowHeight = ringState.arrowHeight * ringState.density;
            ringState.arrowPath.moveTo(0.0f, 0.0f);
            ringState.arrowPath.lineTo(ringState.arrowWidth * ringState.density,
                    0.0f);

            ringState.arrowPath.lineTo(((ringState.arrowWidth * ringState.density) / 2.0f), arrowHeight);
            ringState.arrowPath.offset(centerX, (rectF.centerY() + (ringState.strokeWidth / 2.0f)));
            ringState.arrowPath.close();
            Paint arrowPaint = ringState.arrowPaint;
            arrowPaint.setColor(ringState.currentColor);
            arrowPaint.setAlpha(ringState.alpha);
            canvas.save();
            canvas.rotate(startAngle + sweepAngle, rectF.centerX(), rectF.centerY());
            canvas.drawPath(ringState.arrowPath, arrowPaint);
            canvas.restore();
        }
        canvas.restore();
    }

    public final int getAlpha() {
        return this.ringState.alpha;
    }

    @Override // android.graphics.drawable.Drawable
    public final int getOpacity() {
        // Always reported as translucent, since the ring leaves most of the bounds uncovered.
        return PixelFormat.TRANSLUCENT;
    }

    public final boolean isRunning() {
        return this.animator.isRunning();
    }

    @Override // android.graphics.drawable.Drawable
    public final void setAlpha(int i) {
        // The stored alpha is applied to the ring and arrow paints in draw, after their colours
        // are set.
        this.ringState.alpha = i;
        invalidateSelf();
    }

    @Override // android.graphics.drawable.Drawable
    public final void setColorFilter(ColorFilter colorFilter) {
        RingState ringState = this.ringState;
        Paint paint = ringState.ringPaint;
        // Only the ring paint gets the filter. The arrow, fill and outline paints draw without it.
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override // android.graphics.drawable.Animatable
    public final void start() {
        // The current frame values become the start values. If an arc is visible, the short
        // collapse pass runs first. Otherwise every value is reset to 0 and full cycles begin.
        // Either way, onAnimationStart resets rotationCount.
        this.animator.cancel();
        RingState ringState = this.ringState;
        float trimStart = ringState.trimStart;
        ringState.startTrim = trimStart;
        float trimEnd = ringState.trimEnd;
        ringState.endTrim = trimEnd;
        ringState.startAngle = ringState.startRotation;
        if (trimEnd != trimStart) {
            this.finishing = true;
            this.animator.setDuration(666L);
            this.animator.start();
            return;
        }
        ringState.colorIndex = 0;
        ringState.currentColor = ringState.colors[0];
        ringState.startTrim = 0.0f;
        ringState.endTrim = 0.0f;
        ringState.startAngle = 0.0f;
        ringState.trimStart = 0.0f;
        ringState.trimEnd = 0.0f;
        ringState.startRotation = 0.0f;
        this.animator.setDuration(1332);
        this.animator.start();
    }

    @Override // android.graphics.drawable.Animatable
    public final void stop() {
        // After cancelling, the rotation, arrow flag, colour and every trim value go back to their
        // initial state and a redraw is requested.
        this.animator.cancel();
        this.rotation = 0.0f;
        RingState ringState = this.ringState;
        if (ringState.showArrow) {
            ringState.showArrow = false;
        }
        ringState.colorIndex = 0;
        ringState.currentColor = ringState.colors[0];
        ringState.startTrim = 0.0f;
        ringState.endTrim = 0.0f;
        ringState.startAngle = 0.0f;
        ringState.trimStart = 0.0f;
        ringState.trimEnd = 0.0f;
        ringState.startRotation = 0.0f;
        invalidateSelf();
    }

    /**
     * Mutable state shared by the drawable and both listeners. startTrim, endTrim and startAngle
     * hold the values at the start of a cycle. trimStart, trimEnd and startRotation hold the
     * current frame.
     */
    public static final class RingState {

        public final RectF oval = new RectF();
        public final Paint ringPaint = new Paint();
        public final Paint arrowPaint = new Paint();
        public final Paint circlePaint = new Paint();
        public float startTrim = 0.0f;
        public float endTrim = 0.0f;
        public float startRotation = 0.0f;
        public float strokeWidth = 5.0f;
        /**
         * Fixed at 1, so arrowWidth and arrowHeight are used as raw pixels.
         */
        public final float density = 1.0f;
        public int[] colors;
        public int outlineColor;
        public int currentColor;
        public int colorIndex;
        public float trimStart;
        public float trimEnd;
        public float startAngle;
        public int arrowWidth;
        public int arrowHeight;
        public float centerRadius;
        public Path arrowPath;
        public boolean showArrow;
        public int alpha = 255;

        public RingState() {
            this.ringPaint.setStrokeCap(Paint.Cap.SQUARE);
            this.ringPaint.setAntiAlias(true);
            this.ringPaint.setStyle(Paint.Style.STROKE);
            this.arrowPaint.setStyle(Paint.Style.FILL);
            this.arrowPaint.setAntiAlias(true);
            // The fill circle is transparent, so it draws nothing visible unless this colour is
            // changed.
            this.circlePaint.setColor(Color.TRANSPARENT);
        }
    }
}
