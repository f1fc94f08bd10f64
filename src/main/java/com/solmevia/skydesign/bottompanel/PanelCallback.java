/*
 * Connects a bottom panel's behavior to its dialog: when the panel reaches the hidden state, the
 * dialog is cancelled. As a result, hiding the panel also dismisses the dialog.
 */
package com.solmevia.skydesign.bottompanel;

import android.view.View;

public final class PanelCallback extends SkyBottomPanelBehavior.PanelCallback {
    public final SkyBottomPanelDialog dialog;

    @Override
    public final void onStateChanged(View bottomSheet, int newState) {
        // Only STATE_HIDDEN cancels the dialog. Other states and drags are ignored.
        if (newState == SkyBottomPanelBehavior.STATE_HIDDEN) {
            dialog.cancel();
        }
    }

    @Override
    public final void onSlide(View bottomSheet) {
    }

    public PanelCallback(SkyBottomPanelDialog dialog) {
        this.dialog = dialog;
    }
}
