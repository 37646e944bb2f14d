package com.vk.qrcode

import com.vk.bridges.usersBridge
import com.vk.dto.articles.Article

internal class QRViewUtilsForArticle1Lambda1(
    private val article: Article,
    private val outer: QRViewUtilsForArticle1
) : () -> Unit {
    override fun invoke() {
        // Throws if the article has no owner.
        usersBridge.openProfile(outer.activity, article.owner!!.uid)
        QRStatsTracker.track(QRStatsTracker.Action.OPEN_LINK_FROM_AVATAR)
    }
}
