/*
 * Source of the current time, in milliseconds, for the statistics code.
 */
package com.vk.stat.time

interface TimeProvider {
    fun currentTimeMillis(): Long
}
