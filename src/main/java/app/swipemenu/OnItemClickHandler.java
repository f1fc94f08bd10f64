package app.swipemenu;

/**
 * Item click listener kept by SwipeContext; ItemClickListener casts it to
 * SkySwipeRecyclerView.OnItemClickListener.
 */
public interface OnItemClickHandler {
}
