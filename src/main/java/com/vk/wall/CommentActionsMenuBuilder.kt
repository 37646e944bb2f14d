/*
 * Builds an Android item-list dialog of actions for one comment. The chained setters only store
 * flags, and createDialog reads them, so every setter call must come before createDialog.
 * createDialog appends each permitted action's title and a matching integer code in a fixed order.
 * It then wraps the caller's listener so that a tap reports that code rather than the row
 * position. The permission checks combine the comment's own state, the current account's uid from
 * VKAccountManager and group admin levels from Groups.
 */
package com.vk.wall

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.vk.core.dialogs.alert.VkAlertDialog
import com.dalsaza.lite.NewsComment
import com.dalsaza.lite.auth.VKAccountManager
import com.dalsaza.lite.data.Groups

class CommentActionsMenuBuilder(comment: NewsComment) {

    private var allowReply = false
    private var viewerId: Int = 0
    private var ownerId: Int = 0
    /**
     * Only modes 0, 1 and 2 get the copy-link item, and only mode 0 can get the like item; any
     * other value offers neither.
     */
    private var mode = 0
    /**
     * This is the only flag that defaults to true, so edit stays possible unless
     * setAllowEdit(false) is called.
     */
    private var allowEdit = true
    private var allowDelete = false
    private var allowBlock = false
    private var allowLike = false

    private val comment: NewsComment

    init {
        this.comment = comment
    }

    /**
     * Items always come in this order: reply, copy, copy link, like, likes count, delete, edit,
     * report. Example: with allowReply set, mode 1, visible text, likesCount 3, and a logged-in
     * viewer who can't delete it, ids become [2, 3, 4, 6, 9], so tapping row 1 sends code 3.
     */
    fun createDialog(context: Context, listener: DialogInterface.OnClickListener): AlertDialog {
        // action codes handed to the listener, in the same order as the item titles
        val ids = ArrayList<Int>()
        val names = ArrayList<String>()
        // Reply is offered whenever allowReply is set.
        if (allowReply) {
            ids.add(2)
            names.add(context.getString(R.string.reply))
        }
        // Copy needs text that is shown, not hidden, restricted or deleted; null or blank text
        // gets no copy item.
        if (!comment.isDeleted && !comment.isTextHidden() && !comment.isTextRestricted()) {
            val isTextEmpty = comment.text.isNullOrBlank()
            if (!isTextEmpty) {
                ids.add(3)
                names.add(context.getString(R.string.copy))
            }
        }
        if (mode == 0 || mode == 1 || mode == 2) {
            ids.add(4)
            names.add(context.getString(R.string.copy_link))
        }
        // Like needs mode 0, a current account with a positive uid, a live comment and allowLike.
        if (mode == 0 && VKAccountManager.getCurrent().getUid() > 0 && !comment.isDeleted && allowLike) {
            ids.add(10)
            names.add(context.getString(R.string.comment_like))
        }
        if (!comment.isDeleted && comment.likesCount > 0) {
            ids.add(6)
            // likesCount is both the plural quantity and the format argument, so 3 selects the
            // plural form and prints 3.
            names.add(context.resources.getQuantityString(R.plurals.comment_likes, comment.likesCount, comment.likesCount))
        }
        // Because && binds tighter than ||, the viewerId test counts only when ownerId also equals
        // the current uid.
        val authorOrOwnerOrMe = comment.canDelete || comment.uid == VKAccountManager.getCurrent().getUid() || ownerId == VKAccountManager.getCurrent().getUid() || viewerId == VKAccountManager.getCurrent().getUid() && ownerId == VKAccountManager.getCurrent().getUid()
        // A comment with uid below 0 is treated as a group's comment, and group admin level above
        // 1 grants the item. allowDelete also grants it, except for uid 101 or the owner's own
        // comments.
        val iCanDelete = if (authorOrOwnerOrMe || allowDelete && (comment.uid != 101 && comment.uid != ownerId) || (comment.uid < 0 && Groups.getAdminLevel(-comment.uid) > 1)) {
            true
        } else {
            false
        }
        // Edit sits inside this branch, so it is never offered without delete and always follows
        // it.
        if (!comment.isDeleted && iCanDelete) {
            val canEditComment: Boolean
            names.add(context.getString(R.string.delete))
            ids.add(7)
            // Being the wall owner is not enough to edit: it takes authorship or a group comment
            // whose admin level is above 1.
            canEditComment = if (comment.uid == VKAccountManager.getCurrent().getUid() || comment.uid < 0 && Groups.getAdminLevel(-comment.uid) > 1) {
                true
            } else {
                false
            }
            if (allowEdit && canEditComment && comment.isEditable()) {
                names.add(context.getString(R.string.edit))
                ids.add(8)
            }
        }

        // Report is tied to !iCanDelete, so report and delete never appear together.
        val canBlock = if (!iCanDelete && !comment.isDeleted && comment.uid != VKAccountManager.getCurrent().getUid()) {
            VKAccountManager.getCurrent().getUid() > 0
        } else {
            false
        }
        // With allowBlock false, every blockable comment gets report; with it true, uid 101 and
        // the owner's own comments are left out.
        if (canBlock && (!allowBlock || (comment.uid != 101 && comment.uid != ownerId))) {
            names.add(context.getString(R.string.report_content))
            ids.add(9)
        }
        val builder = VkAlertDialog.Builder(context)
        // ids and names grow in step, so row i of the dialog maps to ids[i].
        return builder.setItems(names.toTypedArray(), ItemClickListener2(listener, ids)).create()
    }

    fun setMode(mode: Int): CommentActionsMenuBuilder {
        this.mode = mode
        return this
    }

    fun setAllowReply(allow: Boolean): CommentActionsMenuBuilder {
        allowReply = allow
        return this
    }

    fun setOwnerId(ownerId: Int): CommentActionsMenuBuilder {
        this.ownerId = ownerId
        return this
    }

    fun setAllowDelete(allow: Boolean): CommentActionsMenuBuilder {
        allowDelete = allow
        return this
    }

    fun setViewerId(ownerId: Int): CommentActionsMenuBuilder {
        viewerId = ownerId
        return this
    }

    fun setAllowEdit(allow: Boolean): CommentActionsMenuBuilder {
        allowEdit = allow
        return this
    }

    fun setAllowBlock(allow: Boolean): CommentActionsMenuBuilder {
        allowBlock = allow
        return this
    }

    fun setAllowLike(allow: Boolean): CommentActionsMenuBuilder {
        allowLike = allow
        return this
    }

    /**
     * Swaps the clicked position for the action code at that index; the list must have one entry
     * per dialog item.
     */
    private class ItemClickListener2 : DialogInterface.OnClickListener {
        private val listener: DialogInterface.OnClickListener
        private val list: ArrayList<Int>

        constructor(listener: DialogInterface.OnClickListener, list: ArrayList<Int>) {
            this.listener = listener
            this.list = list
        }

        override fun onClick(di: DialogInterface, i: Int) {
            listener.onClick(di, list.get(i))
        }
    }
}
