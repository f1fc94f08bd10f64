package com.solmevia.skydesign.swiperecyclerview;

import android.content.Context;
import android.view.View;

/**
 * What a SwipeMenuCreator fills in for the rows of a list: the menu mode (NONE keeps the row from
 * swiping, ONE shows menu1, TWO shows menu1 and menu2) and the menu views it makes.
 */
public final class SwipeMenuBuilder {

    public enum MenuMode {NONE, ONE, TWO}

    public final Context context;
    public View leftMenu;
    public View rightMenu;
    public MenuMode menuMode = MenuMode.NONE;

    public SwipeMenuBuilder(Context context) {
        this.context = context;
    }
}
