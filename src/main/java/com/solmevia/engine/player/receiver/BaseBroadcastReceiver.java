/*
 * Adds a public registered flag to BroadcastReceiver; this class never sets or reads it.
 */
package com.solmevia.engine.player.receiver;

import android.content.BroadcastReceiver;

public abstract class BaseBroadcastReceiver extends BroadcastReceiver {
    public boolean registered;
}
