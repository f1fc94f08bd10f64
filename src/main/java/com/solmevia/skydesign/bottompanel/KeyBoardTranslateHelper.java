/*
 * Moves a CoordinatorLayout up by keyboardHeight and back again using translationY animations.
 * keyboardHeight must be set before shiftUp runs. canShift reports whether shifting applies:
 * enabled must be set and the height must fall strictly between 300 and a lazily computed maximum.
 * isShifted makes repeated shiftUp or shiftBack calls no-ops, and each new animation cancels the
 * one stored in animator.
 */
package com.solmevia.skydesign.bottompanel;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.animation.AnimatorUpdateDispatcher;

import interpolator.ScrollerConfig;
import kotlin.Lazy;
import kotlin.LazyKt;

public final class KeyBoardTranslateHelper {
    public final View target;

    public final InputMethodManager inputMethodManager;
    /**
     * The maximum is computed on first use, in canShift.
     */
    public final Lazy<Float> maxKeyBoardHeight = LazyKt.lazy(MaxKeyBoardHeight.INSTANCE);
    public int keyboardHeight;

    public boolean dragging;

    public boolean isShifted;

    public boolean translatedUp;

    public boolean enabled;

    public ValueAnimator animator;

    public KeyBoardTranslateHelper(CoordinatorLayout coordinatorLayout) {
        this.target = coordinatorLayout;
        this.enabled = true;
        Object systemService = coordinatorLayout.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Null when the system service is not an InputMethodManager.
        this.inputMethodManager = systemService instanceof InputMethodManager ? (InputMethodManager) systemService : null;
    }

    public final boolean canShift() {
        // Both bounds are strict and use the absolute value. A height of 300 fails, and so does
        // -250; a height of -800 passes if the maximum exceeds 800.
        return this.enabled && Math.abs(this.keyboardHeight) > 300 && Math.abs(this.keyboardHeight) < this.maxKeyBoardHeight.getValue();
    }

    public final void shiftBack(boolean animated) {
        if (!this.isShifted) {
            return;
        }

        this.isShifted = false;
        if (this.animator != null) {
            this.animator.cancel();
        }

        if (animated) {
            // Starting from the current translation lets a cancelled shiftUp return smoothly from
            // wherever it stopped. This uses the bottompanel package's AnimatorUpdateDispatcher,
            // not the imported app.animation one.
            ValueAnimator animator = ValueAnimator.ofFloat(new float[]{this.target.getTranslationY(), 0f});
            animator.setInterpolator(new ScrollerConfig(2));
            animator.setDuration(300L);
            animator.addUpdateListener(new com.solmevia.skydesign.bottompanel.AnimatorUpdateDispatcher(0, this));
            animator.start();
            this.animator = animator;
        } else {
            // The running animator was cancelled above, so it cannot overwrite this snap to 0.
            this.target.setTranslationY(0.0F);
        }
    }

    /**
     * Does not check canShift itself.
     */
    public static void shiftUp(KeyBoardTranslateHelper helper) {
        if (!helper.isShifted) {
            helper.isShifted = true;
            helper.translatedUp = true;
            if (helper.animator != null) {
                helper.animator.cancel();
            }

            // Targets -keyboardHeight, so a height of 800 moves the layout 800 pixels up.
            ValueAnimator animator = ValueAnimator.ofFloat(new float[]{helper.target.getTranslationY(), -(float) helper.keyboardHeight});
            animator.setInterpolator(new ScrollerConfig(1));
            animator.setDuration(350L);
            animator.addUpdateListener(new AnimatorUpdateDispatcher(1, helper));
            animator.start();
            helper.animator = animator;
        }
    }
}
