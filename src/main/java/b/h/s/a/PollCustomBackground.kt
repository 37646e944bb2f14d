/*
 * Holds a chosen poll background with its position and optional bitmaps. Equality and hashing use
 * only backgroundId and poll, so instances that differ in position, bitmaps or title compare
 * equal.
 */
package b.h.s.a

import android.graphics.Bitmap
import com.vk.dto.polls.PhotoPoll

class PollCustomBackground(
        val backgroundId: Int?,
        var poll: PhotoPoll?,
        var positionX: Int,
        var positionY: Int,
        var previewBitmap: Bitmap? = null,
        var thumbnailBitmap: Bitmap? = null,
        val title: String? = null
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PollCustomBackground

        if (backgroundId != other.backgroundId) return false
        if (poll != other.poll) return false

        return true
    }

    override fun hashCode(): Int {
        // A null backgroundId hashes to 0, as does a null poll.
        var result = backgroundId.hashCode()
        result = 31 * result + (poll?.hashCode() ?: 0)
        return result
    }

}
