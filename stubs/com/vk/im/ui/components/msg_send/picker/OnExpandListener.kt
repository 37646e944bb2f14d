package com.vk.im.ui.components.msg_send.picker

/** Stand-in for the messenger's attachment picker (not in this program): a row told how far its sheet is opened (0 to 1). */
interface OnExpandListener {
    fun onExpand(progress: Float)
}
