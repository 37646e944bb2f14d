package app.core.events.listeners

/** Receives the events of a NotificationCenter: the event's code, a second code (0 when none) and its payload. */
fun interface NotificationListener {
    fun onNotification(event: Int, subEvent: Int, payload: Any?)
}
