/*
 * Checks that a handler made by createAsyncHandler marks the messages it sends as asynchronous.
 */
package ui.frame

import android.os.Looper
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AsyncHandlersTest {
    @Test
    fun theHandlerSendsAsynchronousMessages() {
        val handler = AsyncHandlers.createAsyncHandler(Looper.getMainLooper())
        val message = handler.obtainMessage(1)
        // The one-minute delay keeps the message queued, so the flag is read before the looper
        // could deliver it.
        handler.sendMessageDelayed(message, 60_000)
        assertTrue(message.isAsynchronous)
    }
}
