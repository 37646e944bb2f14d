package com.vk.dto.newsfeed

import android.os.Bundle
import com.vk.core.serialize.Serializer
import org.json.JSONObject

/** A link that leads out of the app, with the values that go along with opening it. */
class AwayLink(val url: String, val extras: Bundle?) : Serializer.StreamParcelableAdapter() {
    override fun serializeTo(s: Serializer) {
        s.writeString(url)
        s.writeBundle(extras)
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<AwayLink>() {
            override fun createFromSerializer(s: Serializer) = AwayLink(s.readString().orEmpty(), s.readBundle(AwayLink::class.java.classLoader))

            override fun newArray(size: Int) = arrayOfNulls<AwayLink>(size)
        }

        /** The link's tracking values of an API object: its track code, where it has one. */
        fun parseExtras(json: JSONObject): Bundle? = json.optString("track_code", null)?.let { Bundle().apply { putString("track_code", it) } }
    }
}
