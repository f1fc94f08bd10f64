/*
 * A process-wide singleton with static fields holding the current Toast and whether it is showing.
 */
package com.solmevia.musicplayer.common;

import android.annotation.SuppressLint;
import android.widget.Toast;

@SuppressLint({"NewApi"})
public final class ToastManager {
    public static final ToastManager INSTANCE = new ToastManager();

    public static Toast toast;
    public static boolean shown;

}
