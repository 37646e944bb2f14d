package com.vk.qrcode

import android.view.ViewGroup

import com.vk.dto.articles.Article

internal class ArticleFaveAction(
    private val article: Article,
    private val outer: ArticleSheet
) : () -> Unit {
    override fun invoke() {
        val faveState = article.isFavorite
        // The state is flipped right away; the callback puts the previous one back.
        outer.parser.addToFave(article) {
            article.isFavorite = faveState
            QRViewUtils.sheet?.setPeekHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        article.isFavorite = !faveState
    }
}
