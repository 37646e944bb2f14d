package com.vk.im.ui.utils.pool

/** Stand-in for the messenger UI library's pool factory: makes a new object for the pool. */
abstract class ObjectFactory<T> {
    abstract fun create(): T
}
