package com.vk.api.photos

import com.vk.api.base.ApiRequest
import com.vk.dto.common.data.VKList
import com.vk.dto.photo.Photo
import org.json.JSONObject

/** photos.getNewTags: the photos the user was newly marked on, a page of them (offset, count). */
class PhotosGetNewTags(offset: Int, count: Int) : ApiRequest<PhotosGetNewTags.Result>("photos.getNewTags") {
    init {
        addParam("offset", offset)
        addParam("count", count)
    }

    override fun parse(json: JSONObject) = Result(parsePhotos(json.getJSONObject("response")))

    class Result(val photos: VKList<Photo>)
}
