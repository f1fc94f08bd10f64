package app.ui.textbutton;

/**
 * The colour resource ids of one TextButton type.
 */
public final class ColorSet {

    public int background;
    public int textColor;
    public int activeTextColor;
    public int loadingColor;

    /**
     * Fewer than four values leave the remaining colours at 0. Extra values are ignored.
     */
    public ColorSet(int... values) {

        try {
            background = values[0];
            textColor = values[1];
            activeTextColor = values[2];
            loadingColor = values[3];
        } catch (ArrayIndexOutOfBoundsException ignore) {
        }
    }
}
