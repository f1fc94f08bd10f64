/*
 * Three fixed play modes whose value() equals each one's ordinal, 0 to 2.
 */
package playmode

enum class PlayModes(private val value: Int) : PlayMode {
    ORDER(0),
    REPEAT_LIST(1),
    REPEAT_ONE(2);

    override fun value(): Int = value
}
