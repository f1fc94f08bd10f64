/*
 * Mirrors toast visibility into the static ToastManager.shown flag. It becomes true when the
 * system reports the toast shown and false when it reports it hidden.
 */
package com.solmevia.musicplayer.common;

import android.widget.Toast;

public final class ToastStateCallback extends Toast.Callback {
    public final ToastManager manager;

    
        public ToastStateCallback(ToastManager toastManager) {
            this.manager = toastManager;
        }
    

    @Override
    public final void onToastHidden() {
        super.onToastHidden();

        // The flag is static, so all callbacks write one shared value.
        ToastManager.shown = false;
    }

    @Override
    public final void onToastShown() {
        super.onToastShown();

        ToastManager.shown = true;
    }
}
