/*
 * Sends stickers, voice messages and text comments that reply to a story or narrative, addressed
 * to the story's peer through the IM engine. Each send first checks connectivity. When offline it
 * shows a toast and returns false. Otherwise it attaches the story or narrative itself and returns
 * true once the send is handed off, not once it is delivered. Stickers are submitted as a
 * background command, while voice and comments go through ImSendHelper. Only the comment path
 * reports a COMMENT_SEND action.
 */
package com.vk.stories.message

import com.vk.attachpicker.fragment.StoryReporter
import com.vk.core.util.ToastUtils
import com.vk.dto.common.Attachment
import com.vk.dto.stickers.StickerItem
import com.vk.dto.stories.model.StoryViewAction
import com.vk.im.engine.ImEngine
import com.vk.im.engine.commands.messages.MsgSendViaBgCmd
import com.vk.im.engine.models.attaches.AttachAudioMsg
import com.vk.stories.StoriesController
import com.dalsaza.lite.NetworkStateReceiver
import com.dalsaza.lite.R
import com.dalsaza.lite.attachments.NarrativeAttachment
import com.dalsaza.lite.attachments.StoryAttachment
import com.dalsaza.lite.im.AppAttachToImAttachConverter
import com.dalsaza.lite.im.ImEngineProvider
import com.dalsaza.lite.im.ImSendHelper

class StorySendMessageDelegate : StorySendMessageContract.IStorySendMessageDelegate {

    /**
     * The engine is fetched once, when the delegate is constructed, and is used only by
     * sendSticker.
     */
    private val imEngine: ImEngine = ImEngineProvider.getEngine()

    /**
     * story или narrative
     */
    private fun StorySendMessageInfo.buildAttaches(): List<Attachment> = listOf(
            if (getNarrative() == null) {
                // A non-null narrative takes precedence, so the story is attached only when no
                // narrative is set.
                StoryAttachment(getStory())
            } else {
                // The !! relies on getNarrative returning the same non-null value as in the check
                // above.
                NarrativeAttachment(getNarrative()!!)
            }
    )

    /**
     * This has a side effect: it shows the no-connection toast whenever it returns false.
     */
    private fun checkDeviceState(): Boolean {
        val canSend = NetworkStateReceiver.isConnected()
        if (!canSend) {
            ToastUtils.showToast(R.string.no_connection_desc)
        }
        return canSend
    }

    override fun sendSticker(stickerId: Int, stickerReferrer: StickerItem?, referrer: String?, info: StorySendMessageInfo): Boolean {
        // Connectivity is checked first, so an offline call with stickerId 0 still shows the toast
        // before returning false.
        if (!checkDeviceState() || stickerId <= 0) {
            return false
        }
        // Элемент стори/нарратива в качестве аттача
        val attaches = info.buildAttaches()
                .asSequence()
                .map { AppAttachToImAttachConverter.convert(it) }
                .filterNotNull()
                .toMutableList()
        // Стикер
        attaches.add(AppAttachToImAttachConverter.createStickerAttach(stickerId, stickerReferrer, referrer))

        // The message text is empty, so the message carries only the attaches. An attachment that
        // converts to null is dropped, and the sticker then goes out without the story.
        val msgSendCmd = MsgSendViaBgCmd(
                info.getPeerId(),
                "",
                attaches = attaches,
                intentId = "stories_comment"
        )
        imEngine.submit(msgSendCmd)
        return true
    }

    override fun sendVoice(voiceAttach: AttachAudioMsg, info: StorySendMessageInfo): Boolean {
        if (!checkDeviceState()) {
            return false
        }
        // Элемент стори/нарратива в качестве аттача
        val attaches = info.buildAttaches()
                .asSequence()
                .map { AppAttachToImAttachConverter.convert(it) }
                .filterNotNull().toMutableList()
        // Голосовое сообщение в качестве аттача
        attaches.add(voiceAttach)

        // voiceAttach is already an IM attach, so it is added without conversion and sent to a
        // one-element peer set.
        ImSendHelper.sendToPeers(
                accountPluggable = this,
                message = "",
                attaches = attaches,
                peerIds = setOf(info.getPeerId()),
                intentId = "stories_comment"
        )
        return true
    }

    override fun sendComment(comment: String, info: StorySendMessageInfo): Boolean {
        if (!checkDeviceState()) {
            return false
        }
        // Unlike the other two paths, the app-level story or narrative attachments are passed here
        // without IM conversion.
        ImSendHelper.send(
                accountPluggable = this,
                peerId = info.getPeerId(),
                message = comment,
                attaches = info.buildAttaches()
        )
        // The source type falls back to LIST when the info carries none.
        StoryReporter.reportAction(
                action = StoryViewAction.COMMENT_SEND,
                sourceType = info.getSourceType() ?: StoriesController.SourceType.LIST,
                entry = info.getStory(),
                position = info.getPosition(),
                ref = info.getRef()
        )
        return true
    }
}
