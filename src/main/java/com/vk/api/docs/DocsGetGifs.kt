/*
 * Asks docs.get for type-3 documents and maps each item of the answer to a GifItem.
 */
package com.vk.api.docs

import com.vk.api.base.ApiRequest
import com.vk.dto.stories.model.GifItem
import org.json.JSONObject

/** The user's GIFs: their documents of type 3. */
class DocsGetGifs : ApiRequest<List<GifItem>>("docs.get") {
    init {
        addParam("type", 3)
    }

    override fun parse(json: JSONObject): List<GifItem> {
        val items = json.getJSONObject("response").getJSONArray("items")
        // The id joins owner_id and id with an underscore: owner 5 and id 12 give "5_12".
        return (0 until items.length()).map { items.getJSONObject(it) }.map { GifItem("${it.getInt("owner_id")}_${it.getInt("id")}", it.getString("url")) }
    }
}
