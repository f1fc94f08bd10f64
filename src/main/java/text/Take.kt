/*
 * Returns at most the first n characters, rejecting negative n.
 */
package text

fun String.takeFirst(n: Int): String {
    require(n >= 0) { "Requested character count $n is less than zero." }
    return this.substring(0, n.coerceAtMost(this.length))
  }
