package com.vk.api.photos

import com.vk.api.base.ApiRequest

/** Puts the sticker first among those the user took in the photo editors. */
class PhotosAddEditorRecentSticker(stickerId: Int) : ApiRequest<Any>("photos.addEditorRecentSticker") {
    init {
        addParam("sticker_id", stickerId)
    }
}
