package app.ui.textbutton;

public final class RectInsets {

    public int left;
    public int top;
    public int right;
    public int bottom;

    /**
     * Fewer than four values leave the remaining sides at 0. Extra values are ignored.
     */
    public RectInsets(int... values) {

        try {
            left = values[0];
            top = values[1];
            right = values[2];
            bottom = values[3];
        } catch (ArrayIndexOutOfBoundsException ignore) {
        }
    }
}
