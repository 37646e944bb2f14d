package com.vk.bridges

import android.net.Uri

/** Uploads for other modules; the Application sets instance. */
interface UploadBridge {
    /** Uploads the picture at uri as the owner's photo. */
    fun uploadAvatar(ownerId: Int, uri: Uri)

    companion object {
        lateinit var instance: UploadBridge
    }
}
