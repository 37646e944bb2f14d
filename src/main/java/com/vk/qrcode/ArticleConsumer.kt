/*
 * Handles an article fetched for a scanned link. An accessible article gets a QR action sheet, an
 * inaccessible one gets a toast naming the reason, and a null article does nothing. The sheet is
 * built by QRViewUtils.showQrActions from the owner's avatar, a name-plus-title description and up
 * to three buttons. How the bookmark buttons are arranged depends on article.isFavorite().
 */
package com.vk.qrcode

import android.app.Activity
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import com.vk.articles.ArticleFragment
import com.vk.core.util.ToastUtils
import com.vk.dto.articles.Article
import com.vk.fave.entities.FaveCategory
import com.vk.fave.entities.FaveSource
import com.vk.fave.fragments.FaveTabFragment
import com.vk.navigation.Navigator
import io.reactivex.functions.Consumer

/**
 * Acts as an RxJava Consumer, so accept runs once for each emitted article; activity supplies
 * strings, drawables and the context for navigation.
 */
class ArticleConsumer(private val activity: Activity, private val action: LinkQrAction, private val parser: QRParser) : Consumer<Article?> {
    override fun accept(article: Article?) {
        article?.let { article ->
            if (article.isAccessible()) {
                // Tapping the owner image opens the article, just as the primary button does.
                val callback = {
                    ArticleFragment.open(activity, article)
                    Unit
                }
                val openAction = {
                    ArticleFragment.open(activity, article)
                    Unit
                }
                // Passes the shared dismiss action as the third argument to addToFave, the same
                // one OtherLinksAddToFavoritesAction passes.
                val toggleFave = {
                    action.addToFave(article, null, OtherLinksDismissSheetAction.sharedInstance)
                    Unit
                }
                // This label is kept only for a non-favorite article, because for a favorite the
                // pair is replaced below.
                val addToFavesStringId = if (article.isFavorite()) R.string.qr_other_links_add_to_pinned else R.string.qr_other_links_add_to_bookmarks
                var addToFavesPair = Pair(activity.getString(addToFavesStringId), toggleFave)
                val description = SpannableStringBuilder()
                // The owner is required: a null owner throws here, before any sheet is shown.
                val profile = article.getOwner() ?: throw NullPointerException()
                description.append(profile.getName())
                // getTitle() must be non-null here; a blank title leaves the description as the
                // owner name alone.
                if (!article.getTitle()!!.isBlank()) {
                    val foo = SpannableString("\n\n")
                    // The separator is two line breaks sized to 8 dp (true selects dip units), so
                    // the gap between name and title stays small.
                    foo.setSpan(AbsoluteSizeSpan(8, true), 0, foo.length, 0)
                    description.append(foo)
                    description.append(article.getTitle())
                }
                val addToFaves = {
                    val faveTab = FaveTabFragment.Builder()
                    faveTab.setCategory(FaveCategory.ARTICLE, FaveSource.QR)
                    val navigator = faveTab as Navigator
                    navigator.open(activity)
                    Unit
                }
                val secondaryButton = QRViewUtils.QRSecondaryButton(activity.getString(R.string.qr_action_go_to_faves), addToFaves, false)
                // A favorite article gets the go-to-faves button in the secondary slot and no
                // bottom button. Otherwise the secondary slot toggles the bookmark and go-to-faves
                // moves to the bottom.
                if (article.isFavorite()) {
                    addToFavesPair = Pair(secondaryButton.title, secondaryButton.action)
                }
                val loadingButton = if (!article.isFavorite()) secondaryButton else null
                QRViewUtils.showQrActions(parser,
                        activity,
                        imageUrl = article.getOwner()!!.getAvatar(),
                        onImageClick = callback,
                        badge = activity.getDrawable(R.drawable.ic_article_shield_outline_28),
                        subtitle = QRViewUtils.getLinkText(activity, action),
                        text = description,
                        maxLines = 5,
                        primaryButton = Pair(activity.getString(R.string.qr_brand_open), openAction),
                        secondaryButton = addToFavesPair,
                        bottomButton = loadingButton)
            } else when {
                // Only the first matching reason is shown, checked as not indexed, then admin
                // only, then deleted; an inaccessible article matching none shows nothing.
                article.isNotIndexed() -> ToastUtils.show(R.string.qr_article_not_indexed)
                article.isAdminOnly() -> ToastUtils.show(R.string.qr_article_admin_only)
                article.isDeleted() -> ToastUtils.show(R.string.qr_article_deleted)
                else -> Unit
            }
        }
    }
}
