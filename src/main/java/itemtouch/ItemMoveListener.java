package itemtouch;

/**
 * Taken by the callbacks' setters, which ignore it: moving items is not supported.
 */
public interface ItemMoveListener {
}
