package com.vk.wall.replybar

import android.content.Context
import android.os.ResultReceiver
import android.view.View
import com.dalsaza.lite.NewsComment
import com.vk.dto.common.Attachment
import vk.core.ui.dialogs.VKProgressDialog

/** The reply bar as its presenter reads and fills it. */
interface ReplyBarContractView {
    var presenter: ReplyBarContract?
    val context: Context?

    /** The view over the bar (reply_bar_top), which the presenter fills. */
    val rootView: View
    val attachments: List<Attachment>
    var text: String
    val inputText: String

    fun createProgressDialog(): VKProgressDialog

    fun canClose(): Boolean

    fun setAttachLimit(limit: Int)

    fun hideKeyboard(mResultReceiver: ResultReceiver)

    fun fillFromComment(comment: NewsComment)

    fun clearAttachments()

    fun canSubmit(inputField: Boolean, place: Boolean): Boolean
}
