package ui.frame

import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.android.asCoroutineDispatcher

object AsyncHandlers {
  @Volatile
  private var choreographer: Choreographer? = null

  init {
    // Try to wrap an async handler on the main looper; a failure is swallowed and the result discarded
    runCatching { createAsyncHandler(Looper.getMainLooper()).asCoroutineDispatcher() }.getOrNull()
  }

  @JvmStatic
  fun createAsyncHandler(looper: Looper): Handler {
    // createAsync is looked up by reflection and invoked as a static method, so the receiver is
    // null.
    val handler = Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java).invoke(null, looper)

    // A null result becomes an NPE with Kotlin's cast message.
    if (handler == null) {
      throw NullPointerException("null cannot be cast to non-null type android.os.Handler")
    } else {
      return handler as Handler
    }
  }
}
