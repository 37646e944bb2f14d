/*
 * Opens the article in ArticleFragment from the sheet's activity and records an open-article stat.
 */
package com.vk.qrcode

import com.vk.articles.ArticleFragment
import com.vk.dto.articles.Article

internal class ArticleOpenAction(
    private val article: Article,
    private val outer: ArticleSheet
) : () -> Unit {
    override fun invoke() {
        ArticleFragment.open(outer.activity, article)
        QRStatsTracker.trackAction(QRStatsTracker.Action.OPEN_ARTICLE)
    }
}
