/*
 * Opens the article owner's profile and records an open-link-from-avatar stat.
 */
package com.vk.qrcode

import com.vk.bridges.UsersBridgeProvider
import com.vk.dto.articles.Article

internal class ArticleOpenAuthorAction(
    private val article: Article,
    private val outer: ArticleSheet
) : () -> Unit {
    override fun invoke() {
        // The article must have an owner; a null owner throws here.
        UsersBridgeProvider.get().openProfile(outer.activity, article.owner!!.uid)
        QRStatsTracker.trackAction(QRStatsTracker.Action.OPEN_LINK_FROM_AVATAR)
    }
}
