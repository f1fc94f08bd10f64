/*
 * Checks that SuppressionCompat attaches one exception to another so that it shows up in
 * Throwable.getSuppressed.
 */
package compat

import org.junit.Assert.assertArrayEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// Robolectric, because the SDK lookup initialises android.os.Build, which a plain JVM cannot.
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SuppressionCompatTest {
    @Test
    fun addsTheSuppressedException() {
        val cause = IllegalStateException()
        val suppressed = RuntimeException()
        SuppressionCompat().addSuppressed(cause, suppressed)
        // The cause ends up with exactly one suppressed entry, the very instance that was passed
        // in.
        assertArrayEquals(arrayOf<Throwable>(suppressed), cause.suppressed)
    }
}
