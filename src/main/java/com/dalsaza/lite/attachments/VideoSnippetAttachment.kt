/*
 * Models a video snippet attachment: a video flagged as a snippet, plus an optional away link,
 * title, caption, call-to-action button text, button URL and button action. An object is built
 * from a JSON object through parse, or rebuilt from a Serializer stream through CREATOR and the
 * Serializer constructor. serializeTo writes the snippet fields right after the superclass data,
 * in the same order the Serializer constructor reads them back. Both constructors set the video's
 * snippet flag.
 */
package com.dalsaza.lite.attachments

import android.net.Uri
import android.util.SparseArray
import com.vk.core.serialize.Serializer
import com.vk.dto.attachments.AttachmentWeights
import com.vk.dto.common.VideoFile
import com.vk.dto.common.VideoFileFactory
import com.vk.dto.newsfeed.AwayLink
import com.vk.dto.newsfeed.ButtonAction
import com.vk.dto.newsfeed.Owner
import org.json.JSONObject

class VideoSnippetAttachment : VideoAttachment {

    /**
     * Fixed per class and returned unchanged by getWeight.
     */
    private val weight = AttachmentWeights.VIDEO_SNIPPET
    val link: AwayLink?
    val title: String?
    private val description: String?
    private val caption: String?
    val target: String?
    val buttonText: String?
    val linkUrl: String?
    val buttonAction: ButtonAction?

    val domain: String?
        get() = caption

    /**
     * Used by parse. All values are stored as given, and any of them except file may be null.
     */
    constructor(file: VideoFile, link: AwayLink?, title: String?, description: String?, caption: String?, target: String?, buttonText: String?, linkUrl: String?, buttonAction: ButtonAction?) : super(file) {
        setShitAttachment(null)
        // Both constructors set this flag, so it holds whichever way the object was built.
        video.isSnippet = true
        this.link = link
        this.title = title
        this.description = description
        this.caption = caption
        this.target = target
        this.buttonText = buttonText
        this.linkUrl = linkUrl
        this.buttonAction = buttonAction
    }

    /**
     * Reads the superclass data first, then each field in exactly the order serializeTo writes it.
     * Adding, removing or reordering a field here must be mirrored there, or later fields are read
     * into the wrong properties.
     */
    constructor(serializer: Serializer) : super(serializer) {
        setShitAttachment(null)
        video.isSnippet = true
        // The nullable cast lets a snippet without a link come back as null.
        link = serializer.readStreamParcelable(AwayLink::class.java.getClassLoader()) as AwayLink?
        title = serializer.readString()
        description = serializer.readString()
        caption = serializer.readString()
        target = serializer.readString()
        buttonText = serializer.readString()
        linkUrl = serializer.readString()
        buttonAction = serializer.readStreamParcelable(ButtonAction::class.java.getClassLoader()) as ButtonAction?
    }

    override fun getWeight() = weight

    /** The snippet's picture: its video's. */
    fun getImage() = getVideo().images

    /**
     * The superclass writes first, so the Serializer constructor can call super(serializer) before
     * reading these fields.
     */
    override fun serializeTo(s: Serializer) {
        super.serializeTo(s)
        s.writeStreamParcelable(link)
        s.writeString(title)
        s.writeString(description)
        s.writeString(caption)
        s.writeString(target)
        s.writeString(buttonText)
        s.writeString(linkUrl)
        s.writeStreamParcelable(buttonAction)
    }

    companion object {

        @JvmField
        val CREATOR: Serializer.Creator<VideoSnippetAttachment> = object : Serializer.Creator<VideoSnippetAttachment>() {
            override fun createFromSerializer(s: Serializer): VideoSnippetAttachment {
                return VideoSnippetAttachment(s)
            }

            override fun newArray(size: Int) = arrayOfNulls<VideoSnippetAttachment>(size)
        }

        @JvmStatic
        fun parse(j: JSONObject, profiles: SparseArray<Owner>? = null): VideoSnippetAttachment {
            val video = VideoFileFactory.parse(j.getJSONObject("video"))
            if (profiles != null) {
                val owner = profiles.get(video.ownerId)
                if (owner != null) {
                    video.ownerName = owner.getName()
                    video.ownerPhoto = owner.getAvatar()
                }
            }
            // org.json's optString gives an empty string for a missing key, so a missing
            // description, title, target, button or URL arrives as empty rather than null.
            val description = j.optString("description")
            var button = ""
            var linkUrl = ""
            var action: ButtonAction? = null
            // A nested button object supplies the title, URL and optional action. Without an
            // "action" object, the action stays null.
            val buttonJson = j.optJSONObject("button")
            if (buttonJson != null) {
                button = buttonJson.optString("title")
                linkUrl = buttonJson.optString("url")
                val actionJson = buttonJson.optJSONObject("action")
                action = if (actionJson != null) ButtonAction(actionJson) else null
            }
            // A top-level link_url overrides whatever the button object gave. The action is then
            // built from the whole snippet object j, not from a nested object.
            if (j.has("link_url")) {
                button = j.optString("button")
                linkUrl = j.optString("link_url")
                action = ButtonAction(j)
            }
            // "url" wins over "link_url". When both are present, the AwayLink uses url, while
            // linkUrl still holds link_url. Both branches read the extras from j.
            val link = when {
                j.has("url") -> AwayLink(j.getString("url"), AwayLink.Companion.parseExtras(j))
                j.has("link_url") -> AwayLink(j.getString("link_url"), AwayLink.Companion.parseExtras(j))
                else -> null
            }
            val target = j.optString("target")
            val title = j.optString("title")
            var caption: String? = j.optString("caption")
            // Without a caption, fall back to the domain or the link's host
            if (caption == null || caption.length == 0) {
                caption = if (j.has("domain")) {
                    j.optString("domain")
                } else {
                    // Without a link, the empty caption is kept. Uri's authority is null for a URL
                    // that has no host part.
                    if (link != null) Uri.parse(link.url).authority else caption
                }
            }
            // When there is neither a button object nor a link_url, button and linkUrl reach the
            // constructor as empty strings and action as null.
            return VideoSnippetAttachment(video, link, title, description, caption, target, button, linkUrl, action)
        }

    }

}
