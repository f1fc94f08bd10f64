package app.logging

/**
 * One output of LogDispatcher. prepare runs before every log call.
 */
interface LogSink {
    fun prepare()

    fun log(minLevel: Int, priority: Int, tag: String?, message: String)
}
