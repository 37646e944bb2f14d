/*
 * Wraps an Article as a recycler item keyed by the article id, using the article layout as its
 * view type.
 */
package com.vk.profile.adapter.items

import com.vk.common.recycler.RecyclerItem
import com.vk.dto.articles.Article
import com.dalsaza.lite.R

data class ArticleProfileItem(val article: Article) : RecyclerItem() {

    companion object {
    }

    override fun getItemId(): Long = article.id.toLong()

    override fun viewType() = R.layout.profile_article_item
}
