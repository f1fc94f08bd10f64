/*
 * A frame layout that serves as a fast-scroll bar and reports the thumb's vertical offset and
 * height, both zero here. It declares no overlapping rendering, so the framework can apply alpha
 * without an offscreen layer.
 */
package com.solmevia.skydesign.indexbar.scroller;

import android.graphics.Rect;
import android.view.WindowInsets;
import android.widget.FrameLayout;

public class RecyclerViewFastScroller extends FrameLayout {

    @Override
    public final WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // Inset handling is left entirely to FrameLayout.
        return super.onApplyWindowInsets(insets);
    }

    public int getThumbOffsetY() {
        return 0;
    }

    /**
     * Returns the current height of the scroll bar thumb.
     */
    public int getThumbHeight() {
        return 0;
    }

    public void setThumbOffsetY(int y) {
        if (y == 0) {
            throw null;
        }
        throw null;
    }

    @Override
    public final boolean hasOverlappingRendering() {
        return false;
    }

    static {
        new Rect();
    }

    protected RecyclerViewFastScroller() {
        super(null);
    }
}
