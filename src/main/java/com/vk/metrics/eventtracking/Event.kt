package com.vk.metrics.eventtracking

/** An analytics event: its name, parameters, the trackers it is meant for and whether it goes out at once. */
class Event private constructor(val name: String, val params: Map<String, Any>, val trackers: List<String>, val immediately: Boolean) {
    class Builder {
        private var name = ""
        private val params = LinkedHashMap<String, Any>()
        private val trackers = ArrayList<String>()
        private var immediately = false

        fun setName(name: String) = apply { this.name = name }

        fun addParam(key: String, value: Any) = apply { params[key] = value }

        fun addTracker(tracker: String) = apply { trackers += tracker }

        /** An event meant for no tracker in particular goes to the app's analytics. */
        fun applyDefaults() = apply { if (trackers.isEmpty()) trackers += DEFAULT_TRACKER }

        /** The event goes out at once rather than with the next batch. */
        fun sendImmediately() = apply { immediately = true }

        fun build() = Event(name, params.toMap(), trackers.toList(), immediately)
    }

    companion object {
        const val DEFAULT_TRACKER = "Analytics"

        @JvmStatic
        fun builder() = Builder()
    }
}
