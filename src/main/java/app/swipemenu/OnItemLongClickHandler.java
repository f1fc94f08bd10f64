package app.swipemenu;

/**
 * Item long-click listener kept by SwipeContext; ItemLongClickListener casts it to
 * SkySwipeRecyclerView.OnItemLongClickListener.
 */
public interface OnItemLongClickHandler {
}
