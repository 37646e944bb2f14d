/*
 * Shows one article in a profile list with its cover, title and a likes line. A tap opens the
 * article and sends a CommunityScreenEvent for the articles section. The cover is chosen in
 * loadCover each time the holder is bound. The postprocessor and color filter live in the
 * companion object, so every holder shares one instance of each.
 */
package com.vk.profile.adapter.holders

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import android.widget.TextView
import com.vk.articles.ArticleFragment
import com.vk.common.recycler.BaseItemHolder
import com.vk.stories.util.StoriesUtil
import com.vk.dto.articles.Article
import com.vk.extensions.setOnClick
import com.vk.imageloader.processors.StoryPreviewPostProcessor
import com.vk.imageloader.view.VKImageView
import com.vk.profile.adapter.items.ArticleProfileItem
import com.vk.profile.data.articles
import com.vk.profile.e.CommunityScreenEvent
import com.vk.profile.e.CommunityScreenTracker
import com.dalsaza.lite.R
import com.dalsaza.lite.api.ExtendedUserProfile

class ArticleProfileItemHolder(profile: ExtendedUserProfile, view: View): BaseItemHolder<ArticleProfileItem>(view) {
    private val coverImage = itemView.findViewById<VKImageView>(R.id.article_cover_image).apply {
        setPlaceholderImage(R.drawable.big_ph)
        setColorFilter(ArticleProfileItemHolder.colorFilter)
    }

    private val titleView = itemView.findViewById<TextView>(R.id.tv_title)
    private val subtitleView = itemView.findViewById<TextView>(R.id.tv_subtitle)

    /**
     * The pixel width is used to request a cover URL sized for this view.
     */
    private val imageSize = itemView.resources.getDimensionPixelSize(R.dimen.article_cover_image_width)

    init {
        // The listener is set once, but it reads the item bound at tap time, so recycled holders
        // report the current article's id.
        itemView.setOnClick {
            ArticleFragment.open(context, item.article)
            val builder = CommunityScreenEvent(profile.profile.uid)
            builder.setSection(CommunityScreenTracker.getSection(articles().key))
            builder.setType("element")
            builder.setValue(item.article.id.toString())
            builder.send()
        }
    }

    private fun loadCover(article: Article) {
        if (article.hasCover()) {
            // The postprocessor is cleared because a recycled holder may still carry the
            // owner-image one from a previous bind.
            coverImage.setPostprocessor(null)
            coverImage.load(article.getCoverUrl(imageSize))
        } else if (article.getOwner() != null) {
            // Without an own cover, the owner's image is shown blurred
            coverImage.setPostprocessor(postprocessor)
            coverImage.load(article.getOwner()?.avatar)
        } else {
            // Clearing stops a recycled holder from showing the previous article's image.
            coverImage.clear()
        }
    }

    override fun onBind(item: ArticleProfileItem) {
        val article = item.article

        loadCover(article)
        titleView.text = article.title

        // The plural form is chosen by the raw like count, while the displayed number goes through
        // StoriesUtil.formatCount. Zero or negative counts show the no_likes string instead.
        val likesText = if (article.getLikes() > 0) {
            itemView.resources.getQuantityString(R.plurals.profile_article_likes, article.getLikes(), StoriesUtil.formatCount(article.getLikes()))
        } else {
            itemView.resources.getString(R.string.no_likes)
        }

        subtitleView.text = likesText
    }

    companion object {
        private val postprocessor = StoryPreviewPostProcessor(20, 200)
        private val colorFilter = PorterDuffColorFilter(0x66000000, PorterDuff.Mode.SRC_ATOP)
    }
}
