package com.vk.ui.photoviewer

import com.vk.im.engine.models.attaches.AttachWithImage
import com.vk.photoviewer.CallbackAdapter
import com.vk.photoviewer.PhotoViewer

/** The viewer's delegate for the messenger's image attachments, which it keeps as the viewer gets more. */
class VkMeCallback(list: List<AttachWithImage?>, delegate: PhotoViewer.ViewerDelegate) : CallbackAdapter<AttachWithImage?>(delegate) {
    private val items = list.toMutableList()

    fun addItems(list: List<AttachWithImage?>) {
        items.addAll(list)
    }
}
