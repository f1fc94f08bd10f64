package app.swipemenu;

/**
 * Menu click listener of a SwipeMenuView; SwipeMenuView casts it to
 * SkySwipeRecyclerView.MenuItemClickListener.
 */
public interface SwipeMenuCallback {
}
