package app.logging

import java.util.concurrent.CopyOnWriteArrayList

class LogDispatcher {
    private val loggers = CopyOnWriteArrayList<LogSink>()
    
    fun dispatch(minLevel: Int, priority: Int, tag: String?, fmt: String?, args: Array<out Any?>) {
        val argsCopy = args.copyOf()
        val fmtCopy = fmt
        
        // Formatting runs only when there are arguments; then a null fmt throws. Without
        // arguments, a % in the text is kept as is.
        val message = if (argsCopy.isNotEmpty()) {
            val argsArray = argsCopy
            String.format(fmtCopy!!, *argsArray)
        } else {
            fmtCopy
        }
        
        synchronized(this) {
            ensureLoggers()
            
            // Null or empty results become a placeholder, so sinks always receive non-empty text.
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
