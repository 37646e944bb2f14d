package com.vk.qrcode

import android.net.Uri
import com.google.zxing.client.result.ParsedResult
import com.google.zxing.client.result.URIParsedResult
import com.vk.api.articles.ArticlesGetByLink
import com.vk.api.base.BooleanApiRequest
import com.vk.api.users.UsersGetOne
import com.vk.api.wall.WallGetById
import com.vk.common.links.LinkProcessor
import com.vk.core.util.AppContextHolder
import com.vk.dto.articles.Article
import com.vk.dto.group.Group
import com.vk.dto.newsfeed.entries.Post
import com.vk.dto.user.UserProfile
import com.vk.webapp.VkUiFragment
import io.reactivex.Observable

/**
 * A link. On the site it leads to a post (wall<owner>_<id>), an article (@name), a money transfer
 * (money_transfer?user_id=) or a page by its screen name; any other link is only opened or saved.
 * original: the code held the link itself.
 */
open class LinkQrAction(result: ParsedResult, val original: Boolean = true) : QrAction(result) {
    val link: String = (result as? URIParsedResult)?.uri ?: result.toString()

    private val uri = Uri.parse(link)
    private val path = uri.path.orEmpty().trim('/')
    private val onSite = uri.authority?.removePrefix("m.") == VkUiFragment.getVkUiHost()

    override val subType: QRTypes.SubType
        get() = when {
            !onSite -> QRTypes.SubType.NONE
            path.matches(Regex("wall-?\\d+_\\d+")) -> QRTypes.SubType.LINK_POST
            path.startsWith("@") -> QRTypes.SubType.LINK_ARTICLE
            path == "money_transfer" -> QRTypes.SubType.LINK_MONEY_TRANSFER
            else -> QRTypes.SubType.NONE
        }

    /** The page's name on the site (id1, club1, app1 or one its owner chose); resolving it tells what it is. */
    val screenName: String? get() = path.takeIf { onSite && subType == QRTypes.SubType.NONE && it.isNotEmpty() && '/' !in it }

    override val type get() = QRTypes.Type.LINK
    override val isValid get() = link.isNotBlank()

    @Suppress("UNCHECKED_CAST")
    override fun <T> load(): Observable<T?>? = when (subType) {
        QRTypes.SubType.LINK_POST -> WallGetById(path.removePrefix("wall")).toObservable()
        QRTypes.SubType.LINK_ARTICLE -> ArticlesGetByLink(link).toObservable()
        QRTypes.SubType.LINK_MONEY_TRANSFER -> uri.getQueryParameter("user_id")?.let { UsersGetOne(it, arrayOf("photo_100")).toObservable() }
            ?: Observable.just(UserProfile.EMPTY)
        else -> null
    } as Observable<T?>?

    fun open() = LinkProcessor.open(AppContextHolder.context, link, openCallback)

    /**
     * Adds the item (a user, community, post or article; the link itself for null) to the bookmarks, or removes it
     * where it is there. extra runs where that fails.
     */
    override fun <T> addToFave(item: T?, tag: Any?, extra: Any?) {
        val (kind, faved, params) = when (item) {
            is UserProfile -> Triple("Page", item.bookmarked, mapOf("user_id" to item.uid.toString()))
            is Group -> Triple("Page", item.isFavorite, mapOf("group_id" to item.id.toString()))
            is Post -> Triple("Post", item.isInFaves, mapOf("owner_id" to item.ownerId.toString(), "id" to item.postId.toString()))
            is Article -> Triple("Article", item.isFavorite, mapOf("owner_id" to item.ownerId.toString(), "article_id" to item.id.toString()))
            else -> Triple("Link", false, mapOf("link" to link))
        }
        val request = BooleanApiRequest("fave.${if (faved) "remove" else "add"}$kind")
        params.forEach { (name, value) -> request.addParam(name, value) }
        val onError = {
            @Suppress("UNCHECKED_CAST")
            when (extra) {
                is Function0<*> -> extra()
                is Function1<*, *> -> (extra as (Int) -> Any?)(0)
            }
        }
        request.toUiObservable().subscribe({ if (!it) onError() }, { onError() })
    }
}
