// Stand-in for the messenger module (not in this program): the upload state of an attachment.
package com.vk.im.engine.models.attaches

enum class AttachSyncState {
    UPLOAD_REQUIRED,
    UPLOADING,
    DONE,
    ERROR
}
