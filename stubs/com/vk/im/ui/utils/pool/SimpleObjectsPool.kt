package com.vk.im.ui.utils.pool

/** Stand-in for the messenger UI library's object pool: released objects are handed out again, else the factory makes one. */
class SimpleObjectsPool<T>(private val factory: ObjectFactory<T>) {
    private val free = ArrayList<T>()

    fun obtain(): T = if (free.isEmpty()) factory.create() else free.removeAt(free.size - 1)

    fun release(item: T) {
        free += item
    }
}
