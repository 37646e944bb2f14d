// Stand-in for the messenger module (not in this program): an attachment of a message that shows an image.
package com.vk.im.engine.models.attaches

import com.vk.im.engine.models.ImageList

interface AttachWithImage : Attach {
    /** Where the attachment's upload stands; the viewer opens only attachments that are DONE. */
    fun getSyncState(): AttachSyncState

    fun imageList(): ImageList
}
