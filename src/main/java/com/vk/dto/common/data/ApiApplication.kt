package com.vk.dto.common.data

import com.vk.core.serialize.Serializer
import org.json.JSONObject

/** A mini app of the platform: its id and title. */
class ApiApplication(@JvmField val id: Int, @JvmField val title: String) : Serializer.StreamParcelableAdapter() {
    constructor(json: JSONObject) : this(json.optInt("id"), json.optString("title"))

    override fun serializeTo(s: Serializer) {
        s.writeInt(id)
        s.writeString(title)
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<ApiApplication>() {
            override fun createFromSerializer(s: Serializer) = ApiApplication(s.readInt(), s.readString().orEmpty())

            override fun newArray(size: Int) = arrayOfNulls<ApiApplication>(size)
        }
    }
}
