/*
 * Passes the static MultipleClicksUtils.clickCount and its parity to the listener's onSingleClick,
 * then clears the count.
 */
package com.solmevia.engine.player.utils;

public final class PendingClickTask implements Runnable {
    @Override
    public final void run() {
        if (MultipleClicksUtils.clickListener != null) {
            LogUtils.logDebug("MultipleClicksUtils", "run index:" + MultipleClicksUtils.clickCount);
            int clickCount = MultipleClicksUtils.clickCount;
            // An odd number of clicks leaves the state toggled
            boolean toggled = clickCount % 2 == 1;
            MultipleClicksUtils.ClickToggleListener clickListener = MultipleClicksUtils.clickListener;
            if (clickListener != null) {
                clickListener.onSingleClick(clickCount, toggled);
            }
            // Reset so the next series counts from zero. When no listener is set, the whole block
            // is skipped and the count is kept.
            MultipleClicksUtils.clickCount = 0;
        }
    }
}
