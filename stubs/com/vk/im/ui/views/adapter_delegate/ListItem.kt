package com.vk.im.ui.views.adapter_delegate

/** Stand-in for the messenger UI's lists (not in this program): a row's item, with its stable id. */
interface ListItem {
    val itemId: Long get() = javaClass.name.hashCode().toLong()
}
