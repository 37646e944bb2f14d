/*
 * Performs a brand QR result's positive action. It runs the optional callback from the BrandQrType
 * first, then opens a screen chosen by the runtime type of obj.
 */
package com.vk.qrcode

import android.app.Activity
import com.vk.articles.ArticleFragment
import com.vk.bridges.PostsBridgeProvider
import com.vk.bridges.UsersBridgeProvider
import com.vk.common.links.LinkProcessor
import com.vk.dto.articles.Article
import com.vk.dto.group.Group
import com.vk.dto.newsfeed.entries.Post
import com.vk.dto.user.UserProfile
import com.vk.navigation.Navigator

class BrandPositiveAction(private val action: BrandQrType, private val obj: Any, private val context: Activity) : Function0<Unit> {
    override fun invoke() = perform()

    private fun perform() {
        action.callback?.invoke()

        // Groups open through openProfile with a negated id, e.g. group 42 becomes -42; any other
        // type falls back to opening action.link.
        when (obj) {
            is UserProfile -> UsersBridgeProvider.get().openProfile(context, obj.uid)
            is Group -> UsersBridgeProvider.get().openProfile(context, -obj.id)
            is Post -> PostsBridgeProvider.get().getPostNavigator(obj).open(context)
            is Article -> ArticleFragment.open(context, obj)
            else -> LinkProcessor.open(context, action.link)
        }
    }
}
