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
        // minLevel is only passed through to each sink; no filtering happens here.
        val level = minLevel
        val argsCopy = args.copyOf()
        dispatcher.dispatch(level, Log.ERROR, tag, message, argsCopy)
    }

    @JvmStatic
    fun logInfo(tag: String, message: String, vararg args: Any?) {
        val level = minLevel
        val argsCopy = args.copyOf()
        dispatcher.dispatch(level, Log.INFO, tag, message, argsCopy)
    }

    @JvmStatic
    fun logWarn(tag: String?, fmt: String?, vararg args: Any?) {
        val level = minLevel
        val argsCopy = args.copyOf()
        dispatcher.dispatch(level, Log.WARN, tag, fmt, argsCopy)
    }
}
