/*
 * Checks whether this string's start matches a region of another string, optionally ignoring case,
 * through Java's regionMatches.
 */
package text

@Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
fun String.regionMatches(other: String, otherOffset: Int, length: Int, ignoreCase: Boolean): Boolean {
    return if (ignoreCase) (this as java.lang.String).regionMatches(true, 0, other, otherOffset, length) else (this as java.lang.String).regionMatches(0, other, otherOffset, length)
}
