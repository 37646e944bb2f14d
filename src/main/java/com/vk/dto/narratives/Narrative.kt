package com.vk.dto.narratives

import com.vk.core.serialize.Serializer
import com.vk.dto.newsfeed.Owner
import org.json.JSONObject

/** A narrative: a set of stories under a title, with its owner. */
class Narrative(val id: Int, private val ownerId: Int, val title: String, val owner: Owner?) : Serializer.StreamParcelableAdapter() {
    fun getOwnerId() = ownerId

    override fun serializeTo(s: Serializer) {
        s.writeInt(id)
        s.writeInt(ownerId)
        s.writeString(title)
        s.writeStreamParcelable(owner)
    }

    override fun equals(other: Any?) = other is Narrative && other.id == id && other.ownerId == ownerId

    override fun hashCode() = 31 * id + ownerId

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<Narrative>() {
            override fun createFromSerializer(s: Serializer) = Narrative(s.readInt(), s.readInt(), s.readString().orEmpty(), s.readStreamParcelable(Owner::class.java.classLoader))

            override fun newArray(size: Int) = arrayOfNulls<Narrative>(size)
        }

        fun fromJson(json: JSONObject?, owner: Owner?) = Narrative(json?.optInt("id") ?: 0, json?.optInt("owner_id") ?: 0, json?.optString("title").orEmpty(), owner)
    }
}
