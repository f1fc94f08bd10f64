package app.async

import java.util.ArrayDeque
import java.util.concurrent.Executor

/**
 * Runs tasks on [executor] one at a time, in the order given. Each runs inside a kind 0
 * RunnableDispatcher, which calls release() when the task ends so that the next one starts.
 */
class TaskQueue(private val executor: Executor) : Executor {
    private val tasks = ArrayDeque<Runnable>()
    private var running = false

    @Synchronized
    override fun execute(task: Runnable) {
        tasks.add(RunnableDispatcher(this, 0, task))
        if (!running) release()
    }

    @Synchronized
    fun release() {
        val next = tasks.poll()
        running = next != null
        if (next != null) executor.execute(next)
    }
}
