package com.vk.stat.model

/**
 * An event of the statistics: its type, name and fields. A blocking event is written to storage
 * before logEvent returns.
 */
class StatEvent(val type: Type, val name: String, val fields: Map<String, Any?> = emptyMap(), val isBlocking: Boolean = false) {
    /**
     * Product events tell what the user does (screens, clicks, views); benchmark events measure
     * the app (starts, network). None of the app's own types is suppressed; measurements are held
     * back while the filter is timed out.
     */
    enum class Type(val isProduct: Boolean, val isSuppressible: Boolean, val isTimeoutSensitive: Boolean) {
        NAVIGATION(true, false, false),
        CLICK(true, false, false),
        VIEW(true, false, false),
        APP_START(false, false, true),
        NETWORK(false, false, true)
    }
}
