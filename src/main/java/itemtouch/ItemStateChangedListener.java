package itemtouch;

/**
 * Told by ItemTouchCallback when an item's touch state changes.
 */
public interface ItemStateChangedListener {
    void onItemStateChanged();
}
