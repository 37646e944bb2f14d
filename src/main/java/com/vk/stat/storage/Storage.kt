package com.vk.stat.storage

/** Where logged events wait to be sent, product and benchmark ones apart, forced (sync) ones apart too. */
interface Storage {
    /** A batch read for sending: the events' JSON array and their row ids. */
    class Data(val payload: String?, val events: List<Long>?)

    fun saveEvent(isSync: Boolean, isProduct: Boolean, serializedEvents: String)

    fun getEvents(isSync: Boolean, isProduct: Boolean): Data?

    fun removeEvents(isSync: Boolean, isProduct: Boolean, data: Data)

    fun clearEvents(isSync: Boolean, isProduct: Boolean)
}
