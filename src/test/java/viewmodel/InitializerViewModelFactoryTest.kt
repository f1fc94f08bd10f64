/*
 * Tests how InitializerViewModelFactory picks an initializer. When two initializers are registered
 * for the same class, the later one builds it. Asking for a class with no initializer fails with
 * IllegalArgumentException.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class InitializerViewModelFactoryTest {
    class Counter(val start: Int) : ViewModel()
    class Other : ViewModel()

    @Test
    fun theLastInitializerForAClassBuildsIt() {
        /**
         * Both initializers are for Counter; the start value of 2 shows the second one built the
         * instance.
         */
        val factory = InitializerViewModelFactory(
            ViewModelInitializer(Counter::class.java) { Counter(1) },
            ViewModelInitializer(Counter::class.java) { Counter(2) },
        )
        assertEquals(2, ViewModelProvider(ViewModelStore(), factory).get(Counter::class.java).start)
        /**
         * Other has no initializer, so create must throw rather than return an instance.
         */
        val failure = runCatching { factory.create(Other::class.java) }.exceptionOrNull()
        assertTrue(failure is IllegalArgumentException)
    }
}
