package com.vk.api.photos

import androidx.annotation.StringRes
import com.vk.api.base.ApiRequest
import com.vk.core.util.AppContextHolder
import com.vk.dto.photo.PhotoAlbum
import org.json.JSONObject

/**
 * photos.getAlbums: an owner's albums with their covers; with the system albums, those of the wall,
 * the profile photos and the saved photos take the titles that systemAlbums name.
 */
class PhotosGetAlbums(ownerId: Int, needSystem: Boolean, private val systemAlbums: SystemAlbumsParams) : ApiRequest<PhotosGetAlbums.Result>("photos.getAlbums") {
    init {
        addParam("owner_id", ownerId)
        addParam("need_system", needSystem)
        addParam("need_covers", 1)
        addParam("photo_sizes", systemAlbums.largeCovers)
    }

    override fun parse(json: JSONObject): Result {
        val items = json.getJSONObject("response").optJSONArray("items")
        val albums = (0 until (items?.length() ?: 0)).map { PhotoAlbum(items!!.getJSONObject(it)) }
        albums.forEach { album ->
            val title = when (album.id) {
                -7 -> systemAlbums.wallTitle
                -6 -> systemAlbums.profileTitle
                -15 -> systemAlbums.savedTitle
                else -> 0
            }
            if (title != 0) album.title = AppContextHolder.context.getString(title)
        }
        return Result(albums)
    }

    /** The titles of the wall's, the profile photos' and the saved photos' albums; large covers on a fast device. */
    class SystemAlbumsParams(@StringRes val wallTitle: Int, @StringRes val profileTitle: Int, @StringRes val savedTitle: Int, val largeCovers: Boolean)

    class Result(val albums: List<PhotoAlbum>)
}
