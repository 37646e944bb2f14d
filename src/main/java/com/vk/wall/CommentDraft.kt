/*
 * Holds a comment plus an optional Bundle and moves them through the Serializer stream.
 * serializeTo writes the comment first and then meta, and CREATOR reads them back in the same
 * order, so the two must stay aligned.
 */
package com.vk.wall

import android.os.Bundle
import com.vk.core.serialize.Serializer
import com.dalsaza.lite.NewsComment

data class CommentDraft(val comment: NewsComment = NewsComment(), var meta: Bundle? = null) : Serializer.StreamParcelableAdapter() {

    override fun serializeTo(dest: Serializer) {
        dest.writeStreamParcelable(comment)
        dest.writeBundle(meta)
    }

    companion object {

        @JvmField
        val CREATOR: Serializer.Creator<CommentDraft> = object : Serializer.Creator<CommentDraft>() {
            override fun newArray(size: Int): Array<CommentDraft?> {
                return arrayOfNulls<CommentDraft>(size)
            }

            override fun createFromSerializer(s: Serializer): CommentDraft {
                // readStreamParcelable returns a nullable value, and !! turns a missing comment
                // into a NullPointerException.
                val comment = s.readStreamParcelable<NewsComment>(NewsComment::class.java.classLoader)!!
                return CommentDraft(comment as NewsComment, s.readBundle(Bundle::class.java.classLoader))
            }
        }
    }

}
