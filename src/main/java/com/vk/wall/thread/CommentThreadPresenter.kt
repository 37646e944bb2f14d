package com.vk.wall.thread

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.dalsaza.lite.NewsComment
import com.dalsaza.lite.R
import com.dalsaza.lite.attachments.GraffitiAttachment
import com.dalsaza.lite.attachments.PendingGraffitiAttachment
import com.dalsaza.lite.auth.VKAccountManager
import com.dalsaza.lite.comments.CommentsAdapter
import com.dalsaza.lite.data.Groups
import com.dalsaza.lite.ui.WriteBar
import com.vk.api.base.ApiRequest
import com.vk.api.wall.WallCommentAction
import com.vk.api.wall.WallCreateComment
import com.vk.api.wall.WallGetComment
import com.vk.api.wall.WallGetComments
import com.vk.core.util.ToastUtils
import com.vk.dto.common.Attachment
import com.vk.dto.stickers.StickerItem
import com.vk.im.ui.utils.ClipboardUtils
import com.vk.lists.ListDataSet
import com.vk.mentions.MentionItem
import com.vk.mentions.MentionSelectViewController
import com.vk.sharing.Picking
import com.vk.sharing.SharingActivity
import com.vk.sharing.picker.GroupPickerInfo
import com.vk.sharing.target.GroupsForCommentsImpersonation
import com.vk.stickers.Stickers
import com.vk.wall.CommentActionsMenuBuilder
import com.vk.wall.CommentDisplayItem
import com.vk.wall.CommentDisplayItemsBuilder
import com.vk.wall.CommentDraft
import com.vk.wall.CommentsListContract
import com.vk.wall.CommentsListContractView
import com.vk.wall.replybar.ReplyBarContract
import com.vk.wall.replybar.ReplyBarContractView
import io.reactivex.Observable
import org.json.JSONObject

/**
 * A comment's thread: the comment, its replies from the page that holds startCommentId (or the
 * last page) and, on "show more", the earlier ones; the reply bar answers the comment (or a reply
 * picked in the menu) as the user or the community picked, with text, mentions, a sticker or up
 * to two photos. The menu replies, copies, likes, deletes, edits or reports.
 */
class CommentThreadPresenter(
    private val view: CommentsListContractView<CommentThreadPresenter>,
    private val replyBar: ReplyBarContractView,
    private val fragment: Fragment,
    private val ownerId: Int,
    private val postId: Int,
    private val commentId: Int,
    private val startCommentId: Int
) : CommentsListContract, ReplyBarContract, CommentsAdapter.Listener {

    private val dataSet = ListDataSet<CommentDisplayItem>()
    private val itemsBuilder = CommentDisplayItemsBuilder()
    private val handler = Handler(Looper.getMainLooper())
    var rootComment: NewsComment? = null
    var mentionSelectController: MentionSelectViewController? = null
    private var loading = false
    private var scrollRequested = false
    private var replyTo: NewsComment? = null
    private var editing: NewsComment? = null
    /** Replies newer than the page that the thread opened at, which no page here loads. */
    private var newerReplies = 0
    private val draftKey = "${ownerId}_${postId}_$commentId"

    val adapter = CommentsAdapter(dataSet, this)

    fun itemsBuilder() = itemsBuilder

    fun dataSet() = dataSet

    fun view() = view

    fun startCommentId() = startCommentId

    fun isScrollRequested() = scrollRequested

    fun setScrollRequested(requested: Boolean) {
        scrollRequested = requested
    }

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    /** Shows the comment again in its row. */
    fun updateRootComment(comment: NewsComment) {
        val index = dataSet.findIndex { it.comment == comment && it.parentComment == null }
        if (index >= 0) dataSet.notifyItemChanged(index)
    }

    /** Loads the comment, then the page of its replies to show first. */
    fun load() {
        setLoading(true)
        Groups.reload(false)
        view.addDisposable(WallGetComment(ownerId, commentId).toUiObservable()
            .flatMap { comment ->
                rootComment = comment
                dataSet.setItems(itemsBuilder.buildItems(listOf(comment)))
                WallGetComments(ownerId, postId).setCommentId(commentId).setStartCommentId(startCommentId).setCount(PAGE).toUiObservable()
                    .doOnNext { newerReplies = it.count - it.offset - it.comments.size }
            }
            .subscribe(StartCommentIdDataConsumer(this), ErrorConsumer))
    }

    /** The replies before those shown, counted from the newest; or, replacing all, the newest page. */
    private fun loadReplies(replace: Boolean) {
        val comment = rootComment ?: return
        val offset = if (replace) 0 else comment.replies.size + newerReplies
        view.addDisposable(WallGetComments(ownerId, postId).setCommentId(commentId).setNewestFirst().setOffset(offset).setCount(PAGE).toUiObservable()
            .doOnNext { if (replace) newerReplies = 0 }
            .subscribe(PreviousDataConsumer(this, comment, replace, replace), { error ->
                val index = dataSet.findIndex(PreviousDataShowMorePredicate)
                if (index >= 0) {
                    dataSet.getItemAt(index)?.tag = false
                    dataSet.notifyItemChanged(index)
                }
                ErrorConsumer.accept(error)
            }))
    }

    override fun onShowMoreClick(item: CommentDisplayItem) {
        if (item.tag == true) return
        item.tag = true
        dataSet.notifyItemChanged(dataSet.findIndex(PreviousDataShowMorePredicate))
        loadReplies(false)
    }

    override fun onOpenThread(item: CommentDisplayItem) = Unit

    override fun onCommentClick(item: CommentDisplayItem) = startReply(item.comment as NewsComment)

    override fun onCommentLongClick(item: CommentDisplayItem) {
        val comment = item.comment as NewsComment
        val context = fragment.requireContext()
        CommentActionsMenuBuilder(comment).setMode(0).setOwnerId(ownerId).setViewerId(VKAccountManager.getCurrent().uid)
            .setAllowReply(true).setAllowLike(!comment.isLiked)
            .createDialog(context, DialogInterface.OnClickListener { _, action -> onAction(comment, action) }).show()
    }

    /** The menu's actions by code: 2 reply, 3 copy text, 4 copy link, 6 likes, 7 delete, 8 edit, 9 report, 10 like. */
    private fun onAction(comment: NewsComment, action: Int) {
        val context = fragment.requireContext()
        when (action) {
            2 -> startReply(comment)
            3 -> ClipboardUtils.copyToClipboard(context, comment.text)
            4 -> ClipboardUtils.copyToClipboard(context, "https://vk.com/wall${ownerId}_$postId?reply=${comment.id}&thread=$commentId")
            6 -> ToastUtils.showText(context.resources.getQuantityString(R.plurals.comment_likes, comment.likesCount, comment.likesCount))
            7 -> view.addDisposable(WallCommentAction("wall.deleteComment", ownerId, comment.id).toUiObservable().subscribe({
                comment.isDeleted = true
                rebuild()
            }, ErrorConsumer))
            8 -> {
                view.focusReplyBar()
                editing = comment
                replyBar.fillFromComment(comment)
            }
            9 -> view.addDisposable(WallCommentAction("wall.reportComment", ownerId, comment.id).apply { addParam("reason", 0) }
                .toUiObservable().subscribe({ ToastUtils.show(R.string.comment_reported) }, ErrorConsumer))
            10 -> view.addDisposable(ApiRequest<JSONObject>("likes.add").addParam("type", "comment").addParam("owner_id", ownerId)
                .addParam("item_id", comment.id).toUiObservable().subscribe({
                    comment.isLiked = true
                    comment.likesCount = it.getJSONObject("response").getInt("likes")
                    rebuild()
                }, ErrorConsumer))
        }
    }

    /** The rows again, from the comment and its replies. */
    private fun rebuild() {
        val comment = rootComment ?: return
        val items = ArrayList(itemsBuilder.buildItems(listOf(comment)))
        if (comment.replyCount > comment.replies.size) items += CommentDisplayItem(comment, type = CommentsAdapter.showMoreViewType())
        items += itemsBuilder.buildThreadItems(comment, comment.replies)
        dataSet.setItems(items)
    }

    private fun startReply(comment: NewsComment) {
        view.focusReplyBar()
        replyTo = comment.takeIf { it.id != commentId }
        editing = null
        bindTop()
        view.setReplyBarText(comment.uid, comment.userName.orEmpty())
    }

    /** The line over the bar: whom the reply answers, and as whom one writes (a tap picks). */
    private fun bindTop() {
        val top = replyBar.rootView
        val context = top.context
        top.findViewById<TextView>(R.id.reply_bar_to).text = context.getString(R.string.comment_reply_to, (replyTo ?: rootComment)?.userName.orEmpty())
        val groupId = GroupsForCommentsImpersonation.getInstance().groupId
        top.findViewById<TextView>(R.id.reply_bar_author).apply {
            text = context.getString(R.string.comment_as, Groups.getById(groupId)?.name ?: VKAccountManager.getCurrent().name)
            setOnClickListener {
                // The picker's owner is the community one writes as (0: the user), its target the wall's community.
                view.showGroupPicker(Picking(GroupPickerInfo().apply {
                    ownerId = groupId
                    targetId = if (this@CommentThreadPresenter.ownerId < 0) -this@CommentThreadPresenter.ownerId else 0
                    showGroups = true
                }))
            }
        }
    }

    /** The owner picked in the "post as" picker (a community as a negative id). */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) {
        if (requestCode != REQUEST_PICK_OWNER || resultCode != android.app.Activity.RESULT_OK || data == null) return
        val owner = data.getIntExtra(SharingActivity.RESULT_OWNER_ID, 0)
        GroupsForCommentsImpersonation.getInstance().groupId = if (owner < 0) -owner else 0
        bindTop()
    }

    override fun onMentionSelected(data: MentionItem) = view.setReplyBarText(data.id, data.name)

    override fun onMentionQueryChanged(query: String?) {
        if (query.isNullOrEmpty()) mentionSelectController?.hide() else mentionSelectController?.updateQuery(query)
    }

    override fun getText() = replyBar.inputText

    override fun onStart() {
        bindTop()
        drafts[draftKey]?.let { replyBar.fillFromComment(it.comment) }
    }

    /** Sends the bar's text and photos: a reply, or the edit of a comment being edited. */
    override fun sendLifeExpensive(canSubmit: Boolean, fromNative: Boolean) {
        if (!replyBar.canSubmit(true, false)) return
        val attachments = replyBar.attachments.joinToString(",")
        val edited = editing
        val request: Observable<*> = if (edited != null) {
            WallCommentAction("wall.editComment", ownerId, edited.id).apply {
                addParam("message", replyBar.text)
                addParam("attachments", attachments)
            }.toUiObservable()
        } else {
            WallCreateComment(ownerId, postId).setReplyTo(replyTo?.id ?: commentId).setMessage(replyBar.text).setAttachments(attachments)
                .setFromGroup(GroupsForCommentsImpersonation.getInstance().groupId).toUiObservable()
        }
        send(request)
    }

    private fun send(request: Observable<*>) {
        val groupId = GroupsForCommentsImpersonation.getInstance().groupId
        view.addDisposable(request.subscribe({
            resetState()
            resetDraft()
            view.onReplyBarReset()
            view.hideKeyboard()
            loadReplies(true)
        }, SendCommentErrorConsumer(groupId)))
    }

    override fun sendSticker(stickerId: Int, stickerItem: StickerItem, ref: String) {
        Stickers.recent.add(stickerItem)
        send(WallCreateComment(ownerId, postId).setReplyTo(replyTo?.id ?: commentId).setStickerId(stickerItem.id)
            .setFromGroup(GroupsForCommentsImpersonation.getInstance().groupId).toUiObservable())
    }

    /** A graffiti is sent alone, once saved on the server (the bar adds none: the app has no graffiti editor). */
    override fun onGraffitiSave(attachment: GraffitiAttachment) {
        send(WallCreateComment(ownerId, postId).setReplyTo(replyTo?.id ?: commentId).setAttachments(attachment.toString()).toUiObservable())
    }

    override fun onPendingGraffitiSave(attachment: PendingGraffitiAttachment) = ToastUtils.show(R.string.sending_error_try_again)

    /** At most two photos go with a comment. */
    override fun onAttachmentPick(attachments: List<Attachment>) = replyBar.setAttachLimit(2)

    /** A link goes as it is typed. */
    override fun sendLinkSnippet(link: String) = Unit

    /** The bar's attach button has no menu here. */
    override fun isContextMenuAvailable() = false

    override fun onContextMenuItemClick() = Unit

    /** Keeps the draft a moment after each change. */
    override fun onTextChanged(delayMs: Int) {
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({
            drafts[draftKey] = CommentDraft(NewsComment().apply {
                text = replyBar.text
                attachments = ArrayList(replyBar.attachments)
            })
        }, delayMs.toLong())
    }

    override fun resetState() {
        replyTo = null
        editing = null
        bindTop()
    }

    override fun resetDraft() {
        handler.removeCallbacksAndMessages(null)
        drafts.remove(draftKey)
    }

    override fun onSaveInstanceState(bundle: Bundle) {
        bundle.putParcelable(KEY_DRAFT, CommentDraft(NewsComment().apply { text = replyBar.text }))
    }

    override fun onRestoreInstanceState(bundle: Bundle) {
        bundle.getParcelable<CommentDraft>(KEY_DRAFT)?.let { replyBar.fillFromComment(it.comment) }
    }

    override fun getFragment() = fragment

    /** Photos go to the wall's owner: a community's post takes them on the community's wall. */
    override fun getWriteBarConfig() = WriteBar.Config(if (ownerId < 0) -ownerId else 0)

    companion object {
        const val PAGE = 20
        const val REQUEST_PICK_OWNER = 4331
        private const val KEY_DRAFT = "draft"
        private val drafts = HashMap<String, CommentDraft>()
    }
}
