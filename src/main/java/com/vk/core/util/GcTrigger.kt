package com.vk.core.util

/** Asks the runtime to collect garbage, before an allocation is tried again. */
object GcTrigger {
    fun trigger() {
        Runtime.getRuntime().gc()
        System.runFinalization()
    }
}
