package com.vk.im.ui.components.chat_invite.make_link

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.dalsaza.lite.R
import com.vk.api.base.ApiRequest
import com.vk.im.engine.ImEngine
import com.vk.im.engine.cmd.ImEngineCmd
import com.vk.im.engine.models.chats.ChatInviteLink
import com.vk.im.engine.models.dialogs.Dialog
import com.vk.im.engine.models.dialogs.DialogExt
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import org.json.JSONObject

/**
 * Stand-in for the messenger module's invite link component (not in this program): it asks the API
 * for the chat's invite link (messages.getInviteLink) through the engine and shows it with a share
 * and a copy button, which go to its callback.
 */
class ChatMakeLinkComponent(private val context: Context, private val engine: ImEngine, private val dialog: DialogExt) {
    interface Callback {
        fun onDialogUpdated(dialog: Dialog)
        fun onShareLink(chatInviteLink: ChatInviteLink)
        fun onCopyLink(chatInviteLink: ChatInviteLink)
    }

    private var callback: Callback? = null
    private var loading: Disposable? = null

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    fun createContentView(parent: ViewGroup, savedInstanceState: Bundle?): View {
        val linkView = TextView(context)
        val share = Button(context).apply { setText(R.string.im_invite_link_share); isEnabled = false }
        val copy = Button(context).apply { setText(R.string.im_invite_link_copy); isEnabled = false }
        loading = engine.submitSingle(this, object : ImEngineCmd<String> {
            override fun execute() = ApiRequest<JSONObject>("messages.getInviteLink").addParam("peer_id", dialog.id)
                .execute().getJSONObject("response").getString("link")
        }).observeOn(AndroidSchedulers.mainThread()).subscribe({ link ->
            val invite = ChatInviteLink(dialog.dialog, link)
            linkView.text = link
            share.isEnabled = true
            copy.isEnabled = true
            share.setOnClickListener { callback?.onShareLink(invite) }
            copy.setOnClickListener { callback?.onCopyLink(invite) }
            callback?.onDialogUpdated(dialog.dialog)
        }, { linkView.text = it.message })
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(linkView)
            addView(share)
            addView(copy)
        }
    }

    /** Stops the link's request and lets go of the callback. */
    fun destroy() {
        loading?.dispose()
        callback = null
    }
}
