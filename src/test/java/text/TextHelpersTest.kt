/*
 * Pins down the takeFirst and regionMatches string extensions, including counts past the end and
 * negative counts.
 */
package text

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class TextHelpersTest {
    @Test
    fun takeFirstClampsToTheLengthAndRefusesNegativeCounts() {
        assertEquals("ab", "abc".takeFirst(2))
        assertEquals("abc", "abc".takeFirst(5))
        // A negative count throws IllegalArgumentException instead of returning text.
        assertEquals(true, runCatching { "abc".takeFirst(-1) }.exceptionOrNull() is IllegalArgumentException)
    }

    @Test
    fun regionMatchesComparesTheReceiverFromItsStart() {
        // The receiver is compared from its index 0 with three characters of the other string
        // starting at index 2, which are "abc".
        assertTrue("ABC".regionMatches("xxabcx", 2, 3, ignoreCase = true))
        assertFalse("ABC".regionMatches("xxabcx", 2, 3, ignoreCase = false))
        // Starting at index 1 compares against "xab", which does not match.
        assertFalse("abc".regionMatches("xxabcx", 1, 3, ignoreCase = false))
    }
}
