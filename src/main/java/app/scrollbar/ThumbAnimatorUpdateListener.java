package app.scrollbar;

import android.animation.ValueAnimator;

import com.solmevia.skydesign.scrollbar.SkyVerticalScrollBar;

/**
 * Fades the thumb (kind 1, the only one the bar asks for; its width animators use
 * AnimatorUpdateDispatcher).
 */
public final class ThumbAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final SkyVerticalScrollBar bar;
    public final int kind;

    public ThumbAnimatorUpdateListener(SkyVerticalScrollBar bar, int kind) {
        this.bar = bar;
        this.kind = kind;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        bar.thumbDrawable.setAlpha((Integer) animation.getAnimatedValue());
        if (bar.scrollableView != null) {
            bar.scrollableView.invalidateScrollBar();
        }
    }
}
