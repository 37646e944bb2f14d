/*
 * Wraps a narrative as a serializable attachment whose identity is the narrative id plus the owner
 * id. Its only serialized field is read back by the secondary constructor, which CREATOR calls.
 * fromJson builds the narrative from JSON and an owner before wrapping it, and the string form
 * comes from NarrativeController.
 */
package com.dalsaza.lite.attachments

import com.vk.core.serialize.Serializer
import com.vk.core.util.AppContextHolder
import com.vk.dto.attachments.AttachmentWeights
import com.vk.dto.common.Attachment
import com.vk.dto.narratives.Narrative
import com.vk.dto.newsfeed.Owner
import com.vk.narratives.NarrativeController
import com.dalsaza.lite.R
import org.json.JSONObject

class NarrativeAttachment(val narrative: Narrative) : Attachment() {

    /**
     * Looked up once at construction from the application context.
     */
    private val label: String = AppContextHolder.context.getString(R.string.narrative_attach)
    private val weight = AttachmentWeights.NARRATIVE

    /**
     * Throws a NullPointerException if the stream holds null where the narrative was written.
     */
    constructor(serializer: Serializer): this(serializer.readStreamParcelable<Narrative>(Narrative::class.java.classLoader)!!)

    override fun getLabel() = label
    override fun getWeight() = weight

    override fun serializeTo(s: Serializer) {
        s.writeStreamParcelable(narrative)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires an exact class match, so a subclass instance is never equal to this class.
        if (other == null || NarrativeAttachment::class.java != other.javaClass) return false

        val that = other as NarrativeAttachment
        // Other narrative fields are ignored, so two instances with the same id and owner id are
        // equal.
        return narrative.id == that.narrative.id && narrative.getOwnerId() == that.narrative.getOwnerId()
    }

    /**
     * Hashes narrative id and owner id, the same fields that equality uses.
     */
    override fun hashCode(): Int {
        return 31 * narrative.id.hashCode() + narrative.getOwnerId().hashCode()
    }

    override fun toString(): String {
        return NarrativeController.toAttachmentString(narrative)
    }

    companion object {

        @JvmField
        val CREATOR = object : Serializer.Creator<NarrativeAttachment>() {
            override fun createFromSerializer(s: Serializer) = NarrativeAttachment(s)
            override fun newArray(size: Int) = arrayOfNulls<NarrativeAttachment>(size)
        }

        /**
         * Both arguments go straight to Narrative.fromJson; the attachment only wraps the result.
         */
        fun fromJson(json: JSONObject?, owner: Owner?) = NarrativeAttachment(Narrative.fromJson(json, owner))

    }

}
