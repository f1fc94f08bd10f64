/*
 * Supplies AbstractJavaRandom with whatever java.util.Random storage.get() returns on each call.
 */
package util.random

class ThreadLocalJavaRandom : AbstractJavaRandom() {
    val storage = ThreadLocalStorage()

    override fun javaRandom(): java.util.Random {
        return storage.get()
    }
}
