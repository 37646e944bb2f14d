package com.vk.wall.replybar

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.dalsaza.lite.attachments.GraffitiAttachment
import com.dalsaza.lite.attachments.PendingGraffitiAttachment
import com.dalsaza.lite.ui.WriteBar
import com.vk.dto.common.Attachment
import com.vk.dto.stickers.StickerItem
import com.vk.mentions.MentionsEditTextHelper
import com.vk.stickers.AutoSuggestStickersPopupWindow
import core.mvp.contract.BaseContract

/**
 * The reply bar's presenter: it sends what the bar holds (sendLifeExpensive), a sticker or a
 * graffiti, keeps the draft, answers the mention query typed and gives the text that sticker
 * suggestions match.
 */
interface ReplyBarContract : BaseContract, MentionsEditTextHelper.Listener, AutoSuggestStickersPopupWindow.TextProvider {
    fun onStart()

    fun sendLifeExpensive(canSubmit: Boolean = true, fromNative: Boolean = false)

    fun sendSticker(stickerId: Int, stickerItem: StickerItem, ref: String)

    fun onPendingGraffitiSave(attachment: PendingGraffitiAttachment)

    fun onGraffitiSave(attachment: GraffitiAttachment)

    fun onAttachmentPick(attachments: List<Attachment>)

    fun sendLinkSnippet(link: String)

    fun isContextMenuAvailable(): Boolean

    fun onContextMenuItemClick()

    fun onTextChanged(delayMs: Int)

    fun resetState()

    fun resetDraft()

    fun onSaveInstanceState(bundle: Bundle)

    fun onRestoreInstanceState(bundle: Bundle)

    fun getFragment(): Fragment

    fun getWriteBarConfig(): WriteBar.Config
}
