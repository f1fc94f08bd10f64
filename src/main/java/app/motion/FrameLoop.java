/*
 * Pairs the calling thread's Choreographer with a FrameTicker callback; scheduled tracks whether
 * that callback is posted.
 */
package app.motion;

import android.view.Choreographer;

public final class FrameLoop {
    public final FrameTicker ticker;
    public final Choreographer choreographer;

    public Listener listener;
    public boolean scheduled;

    public FrameLoop() {
        this.ticker = new FrameTicker(this);
        this.scheduled = false;
        this.choreographer = Choreographer.getInstance();
    }

    public interface Listener {
    }
}
