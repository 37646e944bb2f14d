package com.vk.api.video

import android.net.Uri
import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** The slides that introduce a live video's action buttons. */
class VideoGetActionButtonsOnboarding(id: Int) : ApiRequest<VideoGetActionButtonsOnboarding.Response>("video.getActionButtonsOnboarding") {
    init {
        addParam("id", id)
    }

    override fun parse(json: JSONObject) = json.getJSONObject("response").getJSONArray("items").let { items ->
        Response((0 until items.length()).map { items.getJSONObject(it).run { PromoSlide(getString("image_url"), getString("text")) } })
    }

    class Response(private val items: List<PromoSlide>) {
        fun getItems() = items
    }

    /** A slide: its picture and its text. */
    class PromoSlide(private val imageUrl: String, private val text: String) {
        fun getImageUrl() = imageUrl

        fun getText() = text

        /** The picture's address for a screen of that height (pixels). */
        class ImageAddress(private val url: String, private val height: Int) {
            fun build() = Uri.parse(url).buildUpon().appendQueryParameter("height", height.toString()).build().toString()
        }

        companion object {
            fun configure(url: String, height: Int) = ImageAddress(url, height)
        }
    }
}
