package app.ui.textbutton;

/**
 * The defaults of one TextButton size: text size, the small size's text length limit, minimum
 * size, paddings and corner radius, all in pixels.
 */
public final class SizeSpec {

    public final int textSize;
    public final boolean textLengthLimit;
    public final int minWidth;
    public final int minHeight;
    public final int paddingStart;
    public final int paddingEnd;
    public final int paddingTop;
    public final int paddingBottom;
    public final int radius;

    public SizeSpec(int textSize, boolean textLengthLimit, int minWidth, int minHeight, int paddingStart,
                    int paddingEnd, int paddingTop, int paddingBottom, int radius) {
        this.textSize = textSize;
        this.textLengthLimit = textLengthLimit;
        this.minWidth = minWidth;
        this.minHeight = minHeight;
        this.paddingStart = paddingStart;
        this.paddingEnd = paddingEnd;
        this.paddingTop = paddingTop;
        this.paddingBottom = paddingBottom;
        this.radius = radius;
    }
}
