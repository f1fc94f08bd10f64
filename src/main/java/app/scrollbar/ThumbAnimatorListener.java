package app.scrollbar;

import android.animation.AnimatorListenerAdapter;

import com.solmevia.skydesign.scrollbar.SkyVerticalScrollBar;

/** Listens to the thumb's widening; the bar asks nothing of it at its start or end. */
public final class ThumbAnimatorListener extends AnimatorListenerAdapter {
    public final SkyVerticalScrollBar bar;

    public ThumbAnimatorListener(SkyVerticalScrollBar bar) {
        this.bar = bar;
    }
}
