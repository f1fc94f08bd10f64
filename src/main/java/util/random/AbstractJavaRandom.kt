/*
 * Adapts the java.util.Random returned by javaRandom to kotlin.random.Random, calling javaRandom
 * anew for every value.
 */
package util.random

import kotlin.random.Random

abstract class AbstractJavaRandom : Random() {
    abstract fun javaRandom(): java.util.Random

    /**
     * Keeps the top bitCount bits of one int. The mask is all ones for 1 to 32 and zero for 0, so
     * bitCount 8 returns r ushr 24.
     */
    override fun nextBits(bitCount: Int): Int {
        val r = javaRandom().nextInt()
        return (r ushr (32 - bitCount)) and (-bitCount shr 31)
    }

    override fun nextInt() = javaRandom().nextInt()
    override fun nextInt(until: Int) = javaRandom().nextInt(until)

    override fun nextBoolean() = javaRandom().nextBoolean()

    override fun nextBytes(array: ByteArray): ByteArray {
        javaRandom().nextBytes(array)
        return array
    }

    override fun nextDouble() = javaRandom().nextDouble()

    override fun nextFloat() = javaRandom().nextFloat()

    override fun nextLong() = javaRandom().nextLong()
}
