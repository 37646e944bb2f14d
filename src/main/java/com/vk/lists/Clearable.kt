package com.vk.lists

/** A list that can be emptied. */
interface Clearable {
    fun clear()
}
