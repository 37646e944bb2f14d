/*
 * Builds a display-ready model for a story sticker that shows a wall post. The Factory's create
 * first picks which post to present: the repost when the story post has no text of its own,
 * otherwise the story post itself. From that post it derives the owner name, avatar, verify badge,
 * date, body text and a preview URL plus tinted icon for the first attachment. It also builds a
 * green accent hint naming the repost author, but only when the story post adds its own text. The
 * constructor is private, so instances come only from create, and each value is computed once.
 */
package com.vk.stories.clickable.models.j

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.style.ForegroundColorSpan
import com.vk.common.links.LinkParser
import com.vk.core.extensions.StringExt
import com.vk.core.util.DrawableUtils
import com.vk.core.util.Screen
import com.vk.core.util.TimeUtils
import com.vk.core.util.getColorCompat
import com.vk.core.utils.VerifyInfoHelper
import com.vk.dto.attachments.SnippetAttachment
import com.vk.dto.common.Attachment
import com.vk.dto.common.Image
import com.vk.dto.common.VerifyInfo
import com.vk.dto.newsfeed.Owner
import com.vk.dto.polls.PhotoPoll
import com.vk.dto.stories.StoryPostInfo
import com.vk.emoji.Emoji
import com.dalsaza.lite.R
import com.dalsaza.lite.attachments.AlbumAttachment
import com.dalsaza.lite.attachments.ArticleAttachment
import com.dalsaza.lite.attachments.AudioArtistAttachment
import com.dalsaza.lite.attachments.AudioAttachment
import com.dalsaza.lite.attachments.AudioMessageAttachment
import com.dalsaza.lite.attachments.AudioPlaylistAttachment
import com.dalsaza.lite.attachments.DocumentAttachment
import com.dalsaza.lite.attachments.GeoAttachment
import com.dalsaza.lite.attachments.GraffitiAttachment
import com.dalsaza.lite.attachments.LinkAttachment
import com.dalsaza.lite.attachments.MarketAlbumAttachment
import com.dalsaza.lite.attachments.MarketAttachment
import com.dalsaza.lite.attachments.MiniAppAttachment
import com.dalsaza.lite.attachments.NarrativeAttachment
import com.dalsaza.lite.attachments.NoteAttachment
import com.dalsaza.lite.attachments.PhotoAttachment
import com.dalsaza.lite.attachments.PodcastAttachment
import com.dalsaza.lite.attachments.PollAttachment
import com.dalsaza.lite.attachments.PrettyCardAttachment
import com.dalsaza.lite.attachments.StickerAttachment
import com.dalsaza.lite.attachments.VideoAttachment
import com.dalsaza.lite.attachments.VideoSnippetAttachment
import com.dalsaza.lite.attachments.WikiAttachment

/**
 * Fields hold final presentation values. Text and the photo flag stay private and are read through
 * the two getters below.
 */
class StoryPostStickerInfo private constructor(
    val postId: Int,
    val viewCount: Int,
    val ownerName: String,
    val ownerAvatar: String,
    val verifyBadge: Drawable?,
    val date: String,
    private val text: CharSequence?,
    val accentText: CharSequence?,
    val photo: Image?,
    val attachmentUrl: String?,
    val attachmentIcon: Drawable?,
    private val hasPhoto: Boolean
) {
    /**
     * In create this is set to null only when the chosen post has no usable text and its first
     * attachment is a photo. Otherwise it holds the parsed text or a placeholder string.
     */
    fun getPostText(): CharSequence? = text

    /**
     * True when the chosen post's first attachment is a PhotoAttachment. In that case photo
     * carries the image and loadAttachmentPreview produces neither a URL nor an icon.
     */
    fun getHasPhotoAttachment(): Boolean = hasPhoto

    companion object Factory {
        /**
         * One shared factory, reused for every accent spannable built in create.
         */
        private val spannableFactory: Spannable.Factory =
            Spannable.Factory.getInstance()
        /**
         * 120 dp converted to pixels once, when the companion is initialised. It is the target
         * width for every preview image and cover lookup below.
         */
        private val maxSize: Int = Screen.dp(120)

        fun create(context: Context, info: StoryPostInfo): StoryPostStickerInfo {
            val repost = info.getPost().getRepost()
            // A repost without its own text is shown as the original post
            val textPost = if (repost != null && info.getPost().getText().length == 0) {
                repost
            } else {
                info.getPost()
            }
            val owner = textPost.getOwner()
            // Only the first attachment is considered. An empty list gives null, which reaches the
            // final else branch of loadAttachmentPreview and yields no preview and no icon.
            val attach = textPost.getAttachments().firstOrNull()
            val hasPhoto: Boolean = attach is PhotoAttachment
            val photo: Image? = if (attach is PhotoAttachment) attach.photo.image else null
            // A missing owner becomes empty strings rather than null, because these constructor
            // fields are non-null.
            val ownerName: String = owner?.getName() ?: ""
            val ownerAvatar: String =
                owner?.getAvatar() ?: ""
            val verifyBadge: Drawable? = loadVerifyBadge(context, owner)
            // Uses the chosen post's date, but falls back to the story post's date when that value
            // is 0. This can happen, for example, when the repost's date is 0.
            val date: String = TimeUtils.formatDate(
                if (textPost.getDate() != 0) textPost.getDate() else info.getPost()
                    .getDate(), false, false
            )
            val (attachmentUrl, attachmentIcon) = loadAttachmentPreview(context, attach)
            // Real text is parsed for links, highlighted and then passed through emoji
            // replacement. This is skipped when the text is empty or when the post has a text
            // replacement. Without text, a photo post gets null (the photo speaks for itself), and
            // any other post gets the untitled-photo string. Example: an empty repost with a video
            // attachment shows that placeholder.
            val text: CharSequence? =
                if (StringExt.isNotEmpty(textPost.getText()) && textPost.getTextReplacement() == null) {
                    Emoji.getInstance().replaceEmoji(
                        LinkParser.highlight(
                            LinkParser.parse(textPost.getText()),
                            false
                        )
                    )
                } else {
                    if (hasPhoto)
                        null
                    else
                        context.getString(R.string.photo_album_untitled_photo)
                }
            // Hint about the author of the reposted post when the story post has its own text
            val accentText: CharSequence? =
                if (repost == null || !StringExt.isNotEmpty(info.getPost()
                        .getText()) || repost.getAuthor() == null
                ) {
                    null
                } else {
                    // The condition above has already excluded a null author, a missing repost and
                    // an empty story text.
                    val authorName = repost.getAuthor()!!
                    val userName: String? = authorName.getFirstName()
                    val accentStr: String? =
                        if (authorName.getUid() > 0 && userName != null
                            && StringExt.isNotEmpty(userName)
                        ) {
                            context.getString(R.string.open_post_question_author, authorName.getFirstName())
                        } else {
                            if (authorName.getUid() < 0) {
                                context.getString(R.string.open_post_question_group)
                            } else null
                        }
                    if (accentStr != null) {
                        // The colour span covers the whole string, from 0 to its length, so the
                        // entire hint is drawn in accent green.
                        val accentTextValue = spannableFactory.newSpannable(accentStr)
                        accentTextValue.setSpan(
                            ForegroundColorSpan(
                                context.getColorCompat(
                                    R.color.accent_green
                                )
                            ), 0, accentTextValue.length, 0
                        )
                        accentTextValue
                    } else null
                }
            // Id and view count come from the chosen post, so a text-less repost sticker points to
            // the original post rather than the story's post.
            val postId: Int = textPost.getPostId()
            val viewsCount: Int = textPost.getViewCount()
            return StoryPostStickerInfo(
                postId, viewsCount, ownerName, ownerAvatar, verifyBadge,
                date, text, accentText, photo, attachmentUrl, attachmentIcon, hasPhoto
            )
        }

        /**
         * Returns an icon only when the owner exists, has verify info and that info is marked
         * verified. Every other case returns null.
         */
        private fun loadVerifyBadge(context: Context, owner: Owner?): Drawable? {
            val verifyInfo: VerifyInfo? = owner?.getVerifyInfo()
            return if (verifyInfo != null && verifyInfo.isVerified) {
                VerifyInfoHelper.createIcon(verifyInfo, context)
            } else {
                null
            }
        }

        /**
         * Maps the attachment type to an icon resource and a preview URL of about maxSize width.
         * Branch order matters: the plain `attach is Attachment` branch matches every non-null
         * value, so all specific types must come before it. The final else is reached only for a
         * null attachment.
         */
        private fun loadAttachmentPreview(
            context: Context,
            attach: Attachment?
        ): Pair<String?, Drawable?> {
            var attachIcon: Int?
            var attachPreview: String?
            when {
                attach is GeoAttachment -> {
                    attachIcon = R.drawable.vc_map_marker_multiple_circle_24
                    attachPreview = null
                }
                attach is NoteAttachment -> {
                    attachIcon = R.drawable.vc_news_24
                    attachPreview = null
                }
                attach is AudioMessageAttachment -> {
                    attachIcon = R.drawable.vc_phone_outgoing_24
                    attachPreview = null
                }
                attach is NarrativeAttachment -> {
                    attachIcon = R.drawable.vc_play_circle_24
                    // Many of the preview lookups below use safe calls, so a missing image leaves
                    // attachPreview null while the icon is still set. The icon then gets the gray
                    // tint instead of white.
                    attachPreview = attach.narrative.getCoverUrl(maxSize)
                }
                attach is VideoAttachment -> {
                    attachIcon = R.drawable.vc_playlist_24
                    attachPreview = attach.getVideo().images.getImageByWidth(maxSize)?.getUrl()
                }
                attach is VideoSnippetAttachment -> {
                    attachIcon = R.drawable.vc_playlist_24
                    attachPreview = attach.getImage()?.getImageByWidth(maxSize)?.getUrl()
                }
                attach is PodcastAttachment -> {
                    attachIcon = R.drawable.vc_podcasts_24
                    attachPreview = attach.track.getThumbUrl(maxSize)
                }
                attach is AudioAttachment -> {
                    attachIcon = R.drawable.vc_phone_outgoing_24
                    attachPreview = attach.track.getThumbUrl(maxSize)
                }
                attach is AudioArtistAttachment -> {
                    attachIcon = R.drawable.vc_audio_hd_24
                    attachPreview = attach.getArtist().getImage()?.getImageByWidth(maxSize)?.getUrl()
                }
                attach is AlbumAttachment -> {
                    attachIcon = R.drawable.vc_photo_stack_24
                    attachPreview = attach.getCoverUrl(maxSize)
                }
                attach is AudioPlaylistAttachment -> {
                    attachIcon = R.drawable.vc_photo_stack_24
                    // Playlists reuse the photo-stack icon used for albums, with the thumb URL
                    // requested at maxSize.
                    attachPreview = attach.playlist.thumb?.getUrl(maxSize)
                }
                attach is ArticleAttachment -> {
                    attachIcon = R.drawable.vc_news_24
                    attachPreview = attach.getArticle().getCoverUrl(maxSize)
                }
                attach is PollAttachment -> {
                    attachIcon = R.drawable.vc_poll_24
                    attachPreview =
                        ((attach.poll.getBackground() as? PhotoPoll)?.getImage()?.getImageByWidth(maxSize)?.getUrl())
                }
                attach is DocumentAttachment -> {
                    attachIcon = R.drawable.vc_file_24
                    attachPreview = attach.preview?.getImageByWidth(maxSize)?.getUrl()
                }
                attach is MarketAttachment -> {
                    attachIcon = R.drawable.vc_market_24
                    attachPreview = attach.good.thumbPhoto
                }
                attach is MarketAlbumAttachment -> {
                    attachIcon = R.drawable.vc_market_24
                    attachPreview = attach.album?.photo?.getImageByWidth(maxSize)?.getUrl()
                }
                attach is SnippetAttachment -> {
                    attachIcon = R.drawable.vc_link_24
                    // Prefers the snippet's photo and falls back to getImage when the photo is
                    // missing or has no matching URL.
                    attachPreview = attach.photo?.getImageByWidth(maxSize)?.getUrl()
                        ?: attach.getImage()?.getImageByWidth(maxSize)?.getUrl()
                }
                // These link-like types get the link icon but never a preview image.
                attach is LinkAttachment || attach is MiniAppAttachment || attach is PrettyCardAttachment || attach is GraffitiAttachment || attach is StickerAttachment || attach is WikiAttachment -> {
                    attachIcon = R.drawable.vc_link_24
                    attachPreview = null
                }
                // Photos get neither value, because create already exposes the photo through its
                // own field and the hasPhoto flag.
                attach is PhotoAttachment -> {
                    attachIcon = null
                    attachPreview = null
                }
                // Catch-all for any other non-null attachment type: a link icon and no preview.
                attach is Attachment -> {
                    attachPreview = null
                    attachIcon = R.drawable.vc_link_24
                }
                else -> {
                    attachPreview = null
                    attachIcon = null
                }
            }
            // The tint depends on whether a preview exists. Example: a video with a thumbnail
            // gives a white icon, while a document without a preview gives a gray_440 icon.
            val attachColor: Int =
                if (attachPreview != null) R.color.white else R.color.gray_440
            val attachmentIcon: Drawable? =
                if (attachIcon != null) {
                    DrawableUtils.getTinted(
                        context,
                        attachIcon,
                        attachColor
                    )
                } else {
                    null
                }
            // The first element is the preview URL and the second the tinted icon. create
            // destructures the pair into attachmentUrl and attachmentIcon.
            return Pair(attachPreview, attachmentIcon)
        }
    }
}
