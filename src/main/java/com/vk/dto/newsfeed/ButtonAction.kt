/*
 * Parses and serializes a feed button's action, writing the type and then the url, and reading
 * them back in that same order.
 */
package com.vk.dto.newsfeed

import com.vk.core.serialize.Serializer
import org.json.JSONObject

/** What a button of a feed item does: its type and the address it opens. */
class ButtonAction(val type: String, val url: String?) : Serializer.StreamParcelableAdapter() {
    /**
     * A missing type becomes "open_url"; url falls back to link_url, and to null when neither key
     * is present.
     */
    constructor(json: JSONObject) : this(json.optString("type", "open_url"), json.optString("url", json.optString("link_url", null)))

    override fun serializeTo(s: Serializer) {
        s.writeString(type)
        s.writeString(url)
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<ButtonAction>() {
            override fun createFromSerializer(s: Serializer) = ButtonAction(s.readString().orEmpty(), s.readString())

            override fun newArray(size: Int) = arrayOfNulls<ButtonAction>(size)
        }
    }
}
