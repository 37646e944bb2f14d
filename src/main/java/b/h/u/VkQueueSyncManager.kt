/*
 * Keeps one process-wide QueueSyncManager that is built lazily from the providers given to
 * configure. It is rebuilt whenever the user id, ApiManager or executor those providers return
 * differs from the current one. configure must run before subscribe or dispatch, or obtainManager
 * throws IllegalStateException. All fields are read and written under the object's monitor.
 */
package b.h.u

import androidx.annotation.AnyThread
import androidx.annotation.GuardedBy
import b.h.u.b.QueueEvent
import com.vk.api.internal.ApiManager
import com.vk.queue.sync.CancellationSignal
import com.vk.queue.sync.QueueSyncManager
import java.util.concurrent.ExecutorService

object VkQueueSyncManager {
    @GuardedBy("this") private lateinit var userIdProvider: () -> Int
    @GuardedBy("this") private lateinit var apiManagerProvider: () -> ApiManager
    @GuardedBy("this") private lateinit var cachedThreadExecutor: () -> ExecutorService
    @GuardedBy("this") private var configured = false
    @GuardedBy("this") private var queueSyncManager: QueueSyncManager? = null

    @AnyThread
    fun configure(userIdProvider: () -> Int, apiManagerProvider: () -> ApiManager, cachedThreadExecutor: () -> ExecutorService) = synchronized(this) {
        configured = true
        this.userIdProvider = userIdProvider
        this.apiManagerProvider = apiManagerProvider
        this.cachedThreadExecutor = cachedThreadExecutor
    }

    /**
     * Subscribes on the current manager, and a later change of user or providers shuts that
     * manager down.
     */
    @AnyThread
    fun <V : Any?> subscribe(runnable: QueueEvent<V>, tag: Any? = null, onComplete: (() -> Unit)? = null, onNext: ((V) -> Unit)? = null, onError: ((Throwable) -> Unit)? = null): CancellationSignal = obtainManager().subscribe(runnable, tag, onComplete, onNext, onError)

    @AnyThread
    fun release() = synchronized(this) {
        queueSyncManager?.shutdown()
        queueSyncManager = null
    }

    @AnyThread
    fun dispatch(tag: Any?) = obtainManager().cancelByTag(tag)

    @AnyThread
    private fun obtainManager(): QueueSyncManager = synchronized(this) {
        if (!configured) error("No config provided. Did you call init()?")

        val userId = userIdProvider()
        val apiManager = apiManagerProvider()
        val cachedThreadExecutor = this.cachedThreadExecutor()

        // recreate the manager when any of its inputs changed
        val instance = queueSyncManager
        // The providers are called on every access, and a new user id replaces the manager after
        // release shuts down the old one; release re-enters the same monitor, which is allowed
        // because it is reentrant.
        if (instance == null || instance.managerId != userId || instance.apiManager != apiManager || instance.executorService != cachedThreadExecutor) {
            release()
            queueSyncManager = QueueSyncManager(userId, apiManager, cachedThreadExecutor)
        }
        queueSyncManager!!
    }
}
