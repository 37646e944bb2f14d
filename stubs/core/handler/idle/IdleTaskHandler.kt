package core.handler.idle

import android.os.Handler
import android.os.Looper
import android.os.MessageQueue
import android.os.SystemClock

/**
 * Stand-in for the maker's idle task handler (not in this program): a task run on the main thread
 * once it is idle, no sooner than minDelayMs and no later than maxDelayMs after it is posted;
 * cancel drops one not yet run. Both are called on the main thread.
 */
class IdleTaskHandler private constructor() {
    private val handler = Handler(Looper.getMainLooper())
    private val pending = HashMap<Runnable, MessageQueue.IdleHandler>()

    fun post(task: Runnable, maxDelayMs: Long, minDelayMs: Long) {
        cancel(task)
        val idle = MessageQueue.IdleHandler { run(task); false }
        pending[task] = idle
        val now = SystemClock.uptimeMillis()
        handler.postAtTime({ if (task in pending) Looper.myQueue().addIdleHandler(idle) }, task, now + minDelayMs)
        handler.postAtTime({ run(task) }, task, now + maxDelayMs)
    }

    fun cancel(task: Runnable) {
        val idle = pending.remove(task) ?: return
        Looper.myQueue().removeIdleHandler(idle)
        handler.removeCallbacksAndMessages(task)
    }

    private fun run(task: Runnable) {
        if (task !in pending) return
        cancel(task)
        task.run()
    }

    companion object {
        @JvmField
        val INSTANCE = IdleTaskHandler()
    }
}
