// Stand-in for the messenger module (not in this program): turns a message's image attachment into
// the app's photo attachment, from its images.
package com.dalsaza.lite.im

import com.dalsaza.lite.attachments.PhotoAttachment
import com.vk.dto.common.Attachment
import com.vk.dto.common.Image
import com.vk.dto.photo.Photo
import com.vk.im.engine.models.attaches.AttachWithImage

object ImAttachToAppAttachConverter {
    fun convert(attach: AttachWithImage): Attachment = PhotoAttachment(Photo(Image(attach.imageList().sizes)))
}
