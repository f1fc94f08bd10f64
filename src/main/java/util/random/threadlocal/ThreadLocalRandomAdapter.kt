/*
 * Backs AbstractJavaRandom with ThreadLocalRandom.current(), the calling thread's generator, and
 * sends the ranged calls straight to it.
 */
package util.random.threadlocal

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import util.random.AbstractJavaRandom

class ThreadLocalRandomAdapter : AbstractJavaRandom() {
    override fun javaRandom(): Random = ThreadLocalRandom.current()

    /**
     * These bounded methods throw IllegalArgumentException when the bound or range is empty or
     * invalid.
     */
    override fun nextDouble(until: Double): Double = ThreadLocalRandom.current().nextDouble(until)
    override fun nextLong(until: Long): Long = ThreadLocalRandom.current().nextLong(until)
    override fun nextLong(from: Long, until: Long): Long = ThreadLocalRandom.current().nextLong(from, until)
    override fun nextInt(from: Int, until: Int): Int = ThreadLocalRandom.current().nextInt(from, until)
}
