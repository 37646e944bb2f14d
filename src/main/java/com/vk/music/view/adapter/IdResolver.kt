package com.vk.music.view.adapter

/** The stable id of a list's item. */
interface IdResolver<T> {
    fun resolveId(catalogItem: T): Long
}
