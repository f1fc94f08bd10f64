package app.swipemenu;

/**
 * Delete listener of a SwipeMenuLayout; the row casts it to
 * SkySwipeRecyclerView.ItemDeleteCallback.
 */
public interface OnItemDeleteListener {
}
