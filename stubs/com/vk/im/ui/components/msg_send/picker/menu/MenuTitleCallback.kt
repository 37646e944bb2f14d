package com.vk.im.ui.components.msg_send.picker.menu

/** Stand-in for the messenger's attachment picker (not in this program): its title row's search. */
interface MenuTitleCallback {
    fun onSearchRequested() {}
}
