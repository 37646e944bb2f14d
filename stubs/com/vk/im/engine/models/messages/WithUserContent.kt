package com.vk.im.engine.models.messages

import com.vk.im.engine.models.attaches.Attach
import com.vk.im.engine.models.attaches.AttachWithImage

/** Stand-in for the messenger module (not in this program): what a user wrote, in a message or forwarded in one. */
interface WithUserContent {
    fun fromId(): Int

    val attachList: List<Attach>

    val nestedList: List<NestedMsg>

    /** The attachments that show an image, with those of the forwarded messages where withNested. */
    fun attachesWithImage(withNested: Boolean): List<AttachWithImage> =
        attachList.filterIsInstance<AttachWithImage>() + if (withNested) nestedList.flatMap { it.attachesWithImage(true) } else emptyList()
}
