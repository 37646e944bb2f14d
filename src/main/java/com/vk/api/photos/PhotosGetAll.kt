package com.vk.api.photos

import com.vk.api.base.ApiRequest
import com.vk.dto.common.data.VKList
import com.vk.dto.photo.Photo
import org.json.JSONObject

/** photos.getAll: a page (offset, count) of an owner's photos, newest first, with their total. */
class PhotosGetAll(ownerId: Int, offset: Int, count: Int) : ApiRequest<VKList<Photo>>("photos.getAll") {
    init {
        addParam("owner_id", ownerId)
        addParam("offset", offset)
        addParam("count", count)
        addParam("photo_sizes", 1)
    }

    override fun parse(json: JSONObject): VKList<Photo> = parsePhotos(json.getJSONObject("response"))
}

/** The photos of a list the API gives ("items", "count"). */
internal fun parsePhotos(response: JSONObject) = VKList<Photo>().apply {
    val items = response.optJSONArray("items")
    for (i in 0 until (items?.length() ?: 0)) add(Photo.JSON_PARSER.parse(items!!.getJSONObject(i)))
    total = response.optInt("count", size)
}
