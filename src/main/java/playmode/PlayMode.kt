package playmode

/**
 * A play mode; value() indexes the mode icons and is the stored play_mode.
 */
interface PlayMode {
    fun value(): Int
}
