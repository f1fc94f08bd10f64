/*
 * Keeps one shared Context in a singleton that the JVM creates once, on first use of
 * InstanceHolder. The public context field must be assigned before getContext is called, or
 * getContext throws IllegalArgumentException.
 */
package com.solmevia.engine.player.manager;

import android.annotation.SuppressLint;
import android.content.Context;

public final class ContextManager {
    public Context context;
    public boolean initialized;

    public static final class InstanceHolder {
        @SuppressLint("StaticFieldLeak")
        public static final ContextManager instance = new ContextManager();
    }

    public final Context getContext() {
        Context context = this.context;
        if (context != null) {
            return context;
        }
        throw new IllegalArgumentException("ContextManager must init first");
    }
}
