/*
 * A touch-effect LinearLayout that plays a predefined click vibration on every performClick and
 * then carries on with the normal click handling. The VibratorManager is looked up the first time
 * it is needed and kept in a field for later clicks.
 */
package com.solmevia.skydesign.preference;

import android.content.Context;
import android.os.CombinedVibration;
import android.os.VibrationEffect;
import android.os.VibratorManager;
import android.util.AttributeSet;

import com.solmevia.skydesign.toucheffect.effectview.SkyTouchEffectLinearLayout;

public class SkySwitchPreferenceLinearLayout extends SkyTouchEffectLinearLayout {
    // 是否开启触觉反馈
    public final boolean hapticEnabled;
    public VibratorManager vibratorManager;

    public SkySwitchPreferenceLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // hapticEnabled is final and set to true here, so every instance vibrates on click when a
        // vibrator exists.
        hapticEnabled = true;
    }

    @Override
    public final boolean performClick() {
        if (hapticEnabled) {
            // VibratorManager and VIBRATOR_MANAGER_SERVICE require API level 31 or later.
            if (vibratorManager == null) {
                vibratorManager = (VibratorManager) getContext().getSystemService(Context.VIBRATOR_MANAGER_SERVICE);
            }
            if (vibratorManager != null && vibratorManager.getDefaultVibrator().hasVibrator()) {
                // Cancelling first stops any vibration that is still running before the new click
                // effect starts.
                vibratorManager.cancel();
                CombinedVibration combinedVibration = CombinedVibration.createParallel(VibrationEffect.createPredefined(VibrationEffect.EFFECT_CLICK));
                vibratorManager.vibrate(combinedVibration);
            }
        }
        return super.performClick();
    }
}
