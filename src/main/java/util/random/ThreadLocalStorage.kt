/*
 * Each thread gets its own java.util.Random, created on first get.
 */
package util.random

class ThreadLocalStorage : ThreadLocal<java.util.Random>() {
    override fun initialValue() = java.util.Random()
}
