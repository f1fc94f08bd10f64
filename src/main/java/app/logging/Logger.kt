package app.logging

import android.annotation.SuppressLint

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
        // 6, 4 and 5 match the android.util.Log priorities for error, info and warn.
        dispatcher.dispatch(level, 6, tag, message, argsCopy)
    }

    @JvmStatic
    fun logInfo(tag: String, message: String, vararg args: Any?) {
        val level = minLevel
        val argsCopy = args.copyOf()
        dispatcher.dispatch(level, 4, tag, message, argsCopy)
    }

    @JvmStatic
    fun logWarn(tag: String?, fmt: String?, vararg args: Any?) {
        val level = minLevel
        val argsCopy = args.copyOf()
        dispatcher.dispatch(level, 5, tag, fmt, argsCopy)
    }
}
