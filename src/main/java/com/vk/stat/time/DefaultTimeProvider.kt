package com.vk.stat.time

/** The device's clock. */
class DefaultTimeProvider : TimeProvider {
    override fun currentTimeMillis() = System.currentTimeMillis()
}
