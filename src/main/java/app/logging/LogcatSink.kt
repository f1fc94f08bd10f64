package app.logging

import android.util.Log

/**
 * Writes to logcat at the given priority; minLevel is not used for filtering.
 */
class LogcatSink : LogSink {
    override fun prepare() {
    }

    override fun log(minLevel: Int, priority: Int, tag: String?, message: String) {
        Log.println(priority, tag, message)
    }
}
