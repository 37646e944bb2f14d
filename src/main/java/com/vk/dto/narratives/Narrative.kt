/*
 * Describes a narrative and builds it in two ways: fromJson reads the API object, while CREATOR
 * rebuilds it from what serializeTo wrote. Only the id, owner id, title and owner go through
 * serialization. A narrative read back therefore has no stories, no cover and canSee true, all
 * from the defaults, and isSeen then returns true for its empty story list.
 */
package com.vk.dto.narratives

import com.vk.core.serialize.Serializer
import com.vk.dto.common.Image
import com.vk.dto.newsfeed.Owner
import com.vk.dto.stories.model.StoryEntry
import org.json.JSONObject

/** A narrative: a set of stories under a title, with its owner, its cover and whether the user may see it. */
class Narrative(
    val id: Int,
    private val ownerId: Int,
    val title: String,
    val owner: Owner?,
    val stories: List<StoryEntry> = emptyList(),
    val cover: Image? = null,
    private val canSee: Boolean = true
) : Serializer.StreamParcelableAdapter() {
    fun getOwnerId() = ownerId

    fun canSee() = canSee

    fun getCoverUrl(width: Int) = cover?.getImageByWidth(width)?.getUrl()

    /** Every story of it is seen. */
    fun isSeen() = stories.all { it.seen }

    /**
     * The order here must match createFromSerializer: id, owner id, title, owner.
     */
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

        /**
         * A null json gives id 0, owner id 0, an empty title and no stories or cover, and can_see
         * counts as true when it is absent.
         */
        fun fromJson(json: JSONObject?, owner: Owner?) = Narrative(
            json?.optInt("id") ?: 0, json?.optInt("owner_id") ?: 0, json?.optString("title").orEmpty(), owner,
            json?.optJSONArray("stories").let { a -> (0 until (a?.length() ?: 0)).map { StoryEntry(a!!.getJSONObject(it)) } },
            json?.optJSONObject("cover")?.let { Image.parse(it.optJSONArray("sizes")) },
            json?.optBoolean("can_see", true) ?: true
        )
    }
}
