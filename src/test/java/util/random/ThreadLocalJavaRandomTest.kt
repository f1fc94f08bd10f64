/*
 * Tests ThreadLocalJavaRandom in two ways. Each thread keeps its own java.util.Random, and the
 * same thread gets the same one back. nextBits(n) returns only the low n bits.
 */
package util.random

import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// Robolectric, because kotlin.random.Random initialises android.os.Build, which a plain JVM cannot.
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ThreadLocalJavaRandomTest {
    @Test
    fun eachThreadKeepsItsOwnRandom() {
        val random = ThreadLocalJavaRandom()
        val mine = random.javaRandom()
        var other: java.util.Random? = null
        // join makes the other thread's assignment visible before the assertions read it.
        thread { other = random.javaRandom() }.join()
        assertSame(mine, random.javaRandom())
        assertNotSame(mine, other)
    }

    @Test
    fun nextBitsKeepsOnlyTheAskedBits() {
        val random = ThreadLocalJavaRandom()
        // Asking for zero bits must give exactly 0.
        assertEquals(0, random.nextBits(0))
        // 7.inv() keeps every bit above the low three, so each result must fall in 0..7; twenty
        // draws give that check several random values.
        repeat(20) { assertEquals(0, random.nextBits(3) and 7.inv()) }
    }
}
