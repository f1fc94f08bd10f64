/*
 * Callbacks notified as an action starts and stops; each defaults to nothing.
 */
package app.motion;

public interface ActionListener {
    default void onActionStart() {
    }

    default void onActionStop(Action action) {
    }

    default void onActionEnd() {
    }
}
