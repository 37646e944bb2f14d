package app.core.events

import app.core.events.listeners.NotificationListener
import java.util.concurrent.CopyOnWriteArrayList

/** Hands each event, on the thread that sends it, to the listeners registered for its code. */
class NotificationCenter {
    private val listeners = HashMap<Int, CopyOnWriteArrayList<NotificationListener>>()

    @Synchronized
    fun addListener(event: Int, listener: NotificationListener) {
        listeners.getOrPut(event) { CopyOnWriteArrayList() } += listener
    }

    @Synchronized
    fun removeListener(listener: NotificationListener) = listeners.values.forEach { it.remove(listener) }

    fun notify(event: Int, payload: Any?) {
        synchronized(this) { listeners[event] }?.forEach { it.onNotification(event, 0, payload) }
    }
}
