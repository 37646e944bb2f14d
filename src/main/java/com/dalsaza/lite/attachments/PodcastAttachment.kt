/*
 * Wraps a podcast music track and an optional owner as an attachment that can be marked as
 * favorite, report its owner and give an image URL. Favorite state lives on the track's episode.
 * With no episode, setFavorite does nothing and isFavorite returns false. Equality and hashing use
 * only the track id and owner id. serializeTo writes the track and then the owner, which is the
 * order CREATOR reads them in.
 */
package com.dalsaza.lite.attachments

import android.util.SparseArray
import vk.common.fave.entities.Favable
import com.vk.core.serialize.Serializer
import com.vk.core.util.AppContextHolder
import com.vk.dto.attachments.AttachmentWeights
import com.vk.dto.attachments.ImageAttachment
import com.vk.dto.common.Attachment
import com.vk.dto.common.WithOwner
import com.vk.dto.music.MusicTrack
import com.vk.dto.newsfeed.Owner
import com.vk.dto.podcast.Episode
import com.dalsaza.lite.R
import org.json.JSONObject

class PodcastAttachment(
    val track: MusicTrack,
    private var _owner: Owner? = null
): Attachment(), Favable, WithOwner, ImageAttachment {
    /**
     * Resolved from the context on every call rather than cached at construction.
     */
    override fun getLabel() = AppContextHolder.context.getString(R.string.music_title_podcast)
    override fun getWeight() = AttachmentWeights.PODCAST

    override fun setFavorite(b: Boolean) {
        // The safe call makes this a no-op when the track has no episode.
        track.episode?.setFavorite(b)
    }

    override fun isFavorite(): Boolean {
        return track.episode?.isFavorite() ?: false
    }

    // No image without an application context
    override fun getImageUrl() = AppContextHolder.context?.resources
        ?.getDimensionPixelSize(R.dimen.catalog_group_small_photo)
        ?.let { size -> track.episode?.getImage()?.getImageByWidth(size)?.getUrl() }

    override fun getOwner() = this._owner

    override fun serializeTo(s: Serializer) {
        s.writeStreamParcelable(track)
        // The owner may be null and is written as such; CREATOR reads it back without a null
        // check.
        s.writeStreamParcelable(_owner)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || PodcastAttachment::class.java != other.javaClass) return false

        other as PodcastAttachment
        if (track.id != other.track.id) return false
        if (track.ownerId != other.track.ownerId) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses the same two fields as equals; for example, id 5 and ownerId 2 give 31*5+2 = 157.
        var result = track.id
        result = 31 * result + track.ownerId
        return result
    }

    /**
     * The full id follows the literal prefix directly, with nothing between them.
     */
    override fun toString() = "podcast" + track.getFullId()

    companion object {

        @JvmField
        val CREATOR = object : Serializer.Creator<PodcastAttachment>() {
            // The track is read with Episode's class loader. A null track throws at the non-null
            // assertion, while a null owner is kept.
            override fun createFromSerializer(s: Serializer) = PodcastAttachment(
                s.readStreamParcelable<MusicTrack>(Episode::class.java.classLoader)!!,
                s.readStreamParcelable(Owner::class.java.classLoader)
            )
            override fun newArray(size: Int) = arrayOfNulls<PodcastAttachment>(size)
        }

        @JvmStatic
        fun fromJson(json: JSONObject?, profiles: SparseArray<Owner>?) =
            if (json != null) {
                // A non-null json always yields an attachment; only a null json makes fromJson
                // return null.
                val track = MusicTrack(json)
                // Null when profiles is null or lacks the owner.
                PodcastAttachment(track, profiles?.get(track.ownerId))
            } else null
    }
}
