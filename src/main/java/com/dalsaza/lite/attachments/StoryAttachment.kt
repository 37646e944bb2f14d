/*
 * Wraps a story entry and an optional story owner as a serializable attachment. serializeTo writes
 * the entry and then the owner, and CREATOR reads them in the same order.
 */
package com.dalsaza.lite.attachments

import com.vk.core.serialize.Serializer
import com.vk.dto.common.Attachment
import com.vk.dto.stories.model.StoryEntry
import com.vk.dto.stories.model.StoryOwner

class StoryAttachment @JvmOverloads constructor(val entry: StoryEntry, val owner: StoryOwner? = null) : Attachment() {

    override fun serializeTo(s: Serializer) {
        s.writeStreamParcelable(entry)
        s.writeStreamParcelable(owner)
    }

    companion object {

        @JvmField
        val CREATOR = object : Serializer.Creator<StoryAttachment>() {
            // A null entry in the stream throws at the non-null assertion, while a null owner is
            // accepted.
            override fun createFromSerializer(s: Serializer) = StoryAttachment(
                s.readStreamParcelable<StoryEntry>(StoryEntry::class.java.classLoader)!!,
                s.readStreamParcelable(StoryOwner::class.java.classLoader)
            )
            override fun newArray(size: Int) = arrayOfNulls<StoryAttachment>(size)
        }

    }
}
