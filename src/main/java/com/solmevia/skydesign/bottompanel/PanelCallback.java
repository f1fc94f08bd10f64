package com.solmevia.skydesign.bottompanel;

import android.view.View;

public final class PanelCallback extends SkyBottomPanelBehavior.PanelCallback {
    public final SkyBottomPanelDialog dialog;

    @Override
    public final void onStateChanged(View bottomSheet, int newState) {
        // Only state 4 cancels the dialog. Other states and drags are ignored.
        if (newState == 4) {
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
