/*
 * Holds an article for display, but its serialized form carries only the article's URL; nothing
 * else of the article is written.
 */
package com.dalsaza.lite.attachments

import com.vk.core.serialize.Serializer
import com.vk.dto.articles.Article
import com.vk.dto.common.Attachment

/** An article. */
class ArticleAttachment(private val article: Article) : Attachment() {
    fun getArticle() = article

    override fun serializeTo(s: Serializer) = s.writeString(article.url)
}
