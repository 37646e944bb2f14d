/*
 * Turns a loaded post into a QR result bottom sheet with the owner's avatar, a post badge and type
 * subtitle, the owner's name followed by the post text, and buttons to open the post, bookmark it
 * or jump to bookmarked posts. Each button is a closure over the post and activity. All of them go
 * to QRViewUtils.showQrActions together with the parser.
 */
package com.vk.qrcode

import android.app.Activity
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import com.vk.bridges.PostsBridgeProvider
import com.vk.bridges.UsersBridgeProvider
import com.vk.common.links.LinkParser
import com.vk.dto.newsfeed.entries.Post
import com.vk.extensions.SpannableExt
import com.vk.fave.entities.FaveCategory
import com.vk.fave.entities.FaveSource
import com.vk.fave.fragments.FaveTabFragment
import io.reactivex.functions.Consumer

internal class ForPostConsumer(
    private val context: Activity,
    private val action: LinkQrAction,
    private val parser: QRParser
) : Consumer<Post> {

    /**
     * A null post shows no sheet and does nothing else.
     */
    override fun accept(post: Post?) {
        if (post != null) {
            val openOwner: () -> Unit = {
                UsersBridgeProvider.get().openProfile(context, post.owner!!.uid)
            }
            val openPost: () -> Unit = {
                PostsBridgeProvider.get().getPostNavigator(post).open(context)
                QRStatsTracker.trackAction(QRStatsTracker.Action.OPEN_POST)
            }
            // faveState records the flag before the request starts, and the flag is then inverted
            // locally without waiting for addToFave to finish.
            val faveAction: () -> Unit = {
                val faveState = post.isInFaves()
                action.addToFave(post) {
                    QRViewUtils.sheet?.setPeekHeight(-2)
                    // restore the previous state once the request has finished
                    post.setInFaves(faveState)
                }
                post.setInFaves(!faveState)
            }
            // The secondary button defaults to adding a bookmark and is replaced below when the
            // post is already in faves.
            var pair: Pair<String, () -> Unit> = context.getString(R.string.fave_add_to_bookmarks) to faveAction
            val spannableStringBuilder = SpannableStringBuilder()
            spannableStringBuilder.append(post.owner!!.getName())
            // Blank or whitespace-only text leaves the body as just the owner's name.
            if (!post.text.isBlank()) {
                // This adds a blank line shrunk to 8 dp (the true flag makes the size dp) between
                // the name and the text.
                val spannableString = SpannableString("\n\n")
                spannableString.setSpan(AbsoluteSizeSpan(8, true), 0, spannableString.length, 0)
                spannableStringBuilder.append(spannableString)
                spannableStringBuilder.append(LinkParser.parse(post.text))
            }
            val goToFavesText: String = context.getString(R.string.qr_action_go_to_faves)
            // Opens the bookmarks tab on the post category, tagged with the QR source.
            val qRSecondaryButton = QRViewUtils.QRSecondaryButton(goToFavesText, {
                val faveTabFragmentBuilder = FaveTabFragment.Builder()
                faveTabFragmentBuilder.setCategory(FaveCategory.POST, FaveSource.QR)
                faveTabFragmentBuilder.open(context)
            }, false)
            val nameFor = post.owner!!.avatar
            val drawable = context.getDrawable(R.drawable.ic_post_shield_outline_28)
            val typeLabel = QRViewUtils.getLinkText(context, action)
            val text = SpannableExt.toSpannableString(spannableStringBuilder)
            val openPostPair: Pair<String, () -> Unit> = context.getString(R.string.qr_action_open_post) to openPost
            // A post already in faves gets "go to faves" as its secondary button and no bottom
            // button. Otherwise the secondary button adds a bookmark and "go to faves" sits at the
            // bottom, so that action appears once either way.
            if (post.isInFaves()) {
                pair = qRSecondaryButton.title to qRSecondaryButton.action
            }
            val bottomButton = if (!post.isInFaves()) qRSecondaryButton else null
            // The body is capped at 5 lines, and tapping the avatar opens the owner's profile.
            QRViewUtils.showQrActions(
                parser,
                context,
                imageUrl = nameFor,
                onImageClick = openOwner,
                badge = drawable,
                subtitle = typeLabel,
                text = text,
                maxLines = 5,
                primaryButton = openPostPair,
                secondaryButton = pair,
                bottomButton = bottomButton
            )
        }
    }
}
