/*
 * Formats a log message, replaces a null or empty result with a fixed placeholder, and passes it
 * to every registered sink while holding this dispatcher's lock, adding a LogcatSink first when no
 * sink exists yet.
 */
package app.logging

import java.util.concurrent.CopyOnWriteArrayList

class LogDispatcher {
    private val loggers = CopyOnWriteArrayList<LogSink>()
    
    fun dispatch(minLevel: Int, priority: Int, tag: String?, fmt: String?, args: Array<out Any?>) {
        val message = if (args.isNotEmpty()) {
            // When arguments are given, a null format throws here, before any sink is reached.
            String.format(fmt!!, *args)
        } else {
            fmt
        }
        
        synchronized(this) {
            ensureLoggers()
            
            val finalMessage = if (message.isNullOrEmpty()) {
                "Empty/NULL log message"
            } else {
                message
            }
            
            for (logger in loggers) {
                logger.prepare()
                logger.log(minLevel, priority, tag, finalMessage)
            }
        }
    }
    
    private fun ensureLoggers() {
        if (loggers.isEmpty()) {
            synchronized(this) {
                if (loggers.isEmpty()) {
                    loggers.add(LogcatSink())
                }
            }
        }
    }
}
