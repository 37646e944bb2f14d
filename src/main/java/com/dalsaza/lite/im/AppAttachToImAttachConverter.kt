package com.dalsaza.lite.im

import com.dalsaza.lite.attachments.NarrativeAttachment
import com.dalsaza.lite.attachments.StoryAttachment
import com.vk.dto.common.Attachment
import com.vk.dto.stickers.StickerItem
import com.vk.im.engine.models.attaches.Attach
import com.vk.im.engine.models.attaches.AttachSticker

/** The app's attachments as the messenger sends them: a story or a narrative by its owner and id. */
object AppAttachToImAttachConverter {
    /** Null for an attachment the messenger does not take from here. */
    fun convert(attachment: Attachment): Attach? {
        val name = when (attachment) {
            is StoryAttachment -> "story${attachment.entry.ownerId}_${attachment.entry.id}"
            is NarrativeAttachment -> attachment.toString()
            else -> return null
        }
        return object : Attach {
            override fun upload() = name
        }
    }

    /** The sticker that was picked (stickerReferrer), else the one of that id; referrer names where it was picked. */
    fun createStickerAttach(stickerId: Int, stickerReferrer: StickerItem?, referrer: String?): Attach = AttachSticker(stickerReferrer?.id ?: stickerId)
}
