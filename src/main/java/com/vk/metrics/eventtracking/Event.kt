package com.vk.metrics.eventtracking

/** An analytics event: its name, parameters and the trackers it is meant for. */
class Event private constructor(val name: String, val params: Map<String, Any>, val trackers: List<String>) {
    class Builder {
        private var name = ""
        private val params = LinkedHashMap<String, Any>()
        private val trackers = ArrayList<String>()

        fun setName(name: String) = apply { this.name = name }

        fun addParam(key: String, value: Any) = apply { params[key] = value }

        fun addTracker(tracker: String) = apply { trackers += tracker }

        /** An event meant for no tracker in particular goes to the app's analytics. */
        fun applyDefaults() = apply { if (trackers.isEmpty()) trackers += DEFAULT_TRACKER }

        fun build() = Event(name, params.toMap(), trackers.toList())
    }

    companion object {
        const val DEFAULT_TRACKER = "Analytics"

        @JvmStatic
        fun builder() = Builder()
    }
}
