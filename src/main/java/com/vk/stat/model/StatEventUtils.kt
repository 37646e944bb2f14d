package com.vk.stat.model

/** What an event's type says about it. */
object StatEventUtils {
    fun isProduct(event: StatEvent) = event.type.isProduct

    fun isSuppressible(event: StatEvent) = event.type.isSuppressible

    fun isTimeoutSensitive(event: StatEvent) = event.type.isTimeoutSensitive
}
