package app.scrollable;

import android.graphics.Canvas;

/** Draws a scroll bar over its host's content. */
public interface ScrollBarDrawListener {
    void onDraw(Canvas canvas);

    boolean getEnable();
}
