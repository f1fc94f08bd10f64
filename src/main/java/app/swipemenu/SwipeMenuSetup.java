/*
 * Sets a SwipeMenuBuilder's menu mode, creating AppCompatImageView menus only where the builder
 * has none: ONE adds a left menu, TWO adds left and right.
 */
package app.swipemenu;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

import com.solmevia.skydesign.swiperecyclerview.SwipeMenuBuilder;

/**
 * 菜单设置
 *
 */
public final class SwipeMenuSetup implements SwipeMenuCreator {

    @Override
    public void createMenu(SwipeMenuBuilder builder) {

        SwipeMenuBuilder.MenuMode menuMode;
        final Context menuContext = builder.context;

        // The mode is fixed to NONE, so neither branch runs and the builder only receives NONE.
        menuMode = SwipeMenuBuilder.MenuMode.NONE;
        if (menuMode == SwipeMenuBuilder.MenuMode.ONE) {
            if (builder.leftMenu == null) {
                builder.leftMenu = new AppCompatImageView(menuContext);
            }
        } else if (menuMode == SwipeMenuBuilder.MenuMode.TWO) {
            if (builder.leftMenu == null) {
                builder.leftMenu = new AppCompatImageView(menuContext);
            }
            if (builder.rightMenu == null) {
                builder.rightMenu = new AppCompatImageView(menuContext);
            }
        }
        builder.menuMode = menuMode;
    }
}
