/*
 * Collects timestamped events in memory and hands them back in batches of sixteen. Each add wraps
 * the value and its timestamp in a Pack. The add that brings the buffer to sixteen returns a new
 * list with all buffered packs and empties the buffer, so the returned list belongs to the caller.
 */
package com.vk.stat.utils

/**
 * Наматывает события на себя
 */
class EventBundle<T> {
    /**
     * Equality and hash use both the timestamp and the event, so the same event at the same
     * millisecond compares equal.
     */
    data class Pack<T>(val timestampMs: Long, val event: T) {

        override fun hashCode(): Int {
            var result = timestampMs.hashCode()
            result = 31 * result + (event?.hashCode() ?: 0)
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Pack<*>) return false

            if (timestampMs != other.timestampMs) return false
            if (event != other.event) return false

            return true
        }
    }

    private val items = ArrayList<Pack<T>>()

    fun add(ts: Long, item: T): ArrayList<Pack<T>>? {
        /**
         * добавляем
         */
        items.add(Pack(ts, item))

        /**
         * еще рано
         */
        if (items.size < 16) {
            return null
        }

        /**
         * возвращаем и чистим
         */
        val result = ArrayList<Pack<T>>()
        result.addAll(items)
        items.clear()
        return result
    }
}
