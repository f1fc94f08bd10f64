/*
 * Process-wide entry point that forwards error, info and warning calls, each tagged with the
 * matching android.util.Log priority, to one shared LogDispatcher.
 */
package app.logging

import android.annotation.SuppressLint
import android.util.Log

@SuppressLint("StaticFieldLeak")
object Logger {
    val dispatcher = LogDispatcher()

    @JvmField
    var minLevel = 0

    @JvmField
    var enabled = false

    @JvmStatic
    fun logError(tag: String, message: String, vararg args: Any?) {
        // minLevel is read on each call, so a change applies to the next message.
        dispatcher.dispatch(minLevel, Log.ERROR, tag, message, args)
    }

    @JvmStatic
    fun logInfo(tag: String, message: String, vararg args: Any?) {
        dispatcher.dispatch(minLevel, Log.INFO, tag, message, args)
    }

    @JvmStatic
    fun logWarn(tag: String?, fmt: String?, vararg args: Any?) {
        dispatcher.dispatch(minLevel, Log.WARN, tag, fmt, args)
    }
}
