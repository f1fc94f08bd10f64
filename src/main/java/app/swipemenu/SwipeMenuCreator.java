package app.swipemenu;

import com.solmevia.skydesign.swiperecyclerview.SwipeMenuBuilder;

/**
 * 菜单接口
 *
 */
public interface SwipeMenuCreator {

    /**
     * 创建菜单
     *
     * @param menu 左边/右边.
     */
    void createMenu(SwipeMenuBuilder menu);
}
