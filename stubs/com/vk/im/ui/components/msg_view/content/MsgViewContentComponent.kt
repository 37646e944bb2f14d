package com.vk.im.ui.components.msg_view.content

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.dalsaza.lite.R
import com.vk.api.base.ApiRequest
import com.vk.core.util.Screen
import com.vk.core.util.ToastUtils
import com.vk.dto.common.ImageSize
import com.vk.dto.user.UserProfile
import com.vk.im.engine.ImEngine
import com.vk.im.engine.cmd.ImEngineCmd
import com.vk.im.engine.models.ImageList
import com.vk.im.engine.models.Member
import com.vk.im.engine.models.ProfilesSimpleInfo
import com.vk.im.engine.models.attaches.Attach
import com.vk.im.engine.models.attaches.AttachDoc
import com.vk.im.engine.models.attaches.AttachImage
import com.vk.im.engine.models.attaches.AttachVideo
import com.vk.im.engine.models.messages.MsgFromUser
import com.vk.im.engine.models.messages.NestedMsg
import com.vk.im.engine.models.messages.WithUserContent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import org.json.JSONArray
import org.json.JSONObject

/**
 * Stand-in for the messenger module's message view (not in this program): one message of a chat
 * (messages.getById through the engine), its sender's name, its text and its attachments a row
 * each, then the messages forwarded in it the same way, indented. A tap on a sender or an
 * attachment goes to the callback; while the image viewer shows, taps wait.
 */
class MsgViewContentComponent(private val activity: Activity, private val engine: ImEngine, private val msgId: Int) {
    var callback: MsgViewContentComponentCallback? = null
    private var root: View? = null
    private var profiles = ProfilesSimpleInfo(emptyMap())
    private val attachViews = HashMap<Int, View>()
    private var loading: Disposable? = null
    private var viewerShown = false

    fun createView(inflater: LayoutInflater, container: ViewGroup?): View =
        ScrollView(inflater.context).apply {
            addView(LinearLayout(context).apply {
                id = R.id.msg_list_header_content
                orientation = LinearLayout.VERTICAL
            })
        }.also { root = it }

    fun rootView() = root

    fun profiles() = profiles

    fun findAttachView(localId: Int): View? = attachViews[localId]

    fun onImageViewerShown() {
        viewerShown = true
    }

    fun onImageViewerDismissed() {
        viewerShown = false
    }

    fun start() {
        if (loading == null) loading = engine.submitSingle(this, object : ImEngineCmd<JSONObject> {
            override fun execute() = ApiRequest<JSONObject>("messages.getById").addParam("message_ids", msgId).addParam("extended", 1).execute().getJSONObject("response")
        }).observeOn(AndroidSchedulers.mainThread()).subscribe({ show(it) }, { ToastUtils.showText(it.message.orEmpty()) })
    }

    fun destroy() {
        loading?.dispose()
        root = null
    }

    private fun show(answer: JSONObject) {
        val content = root?.findViewById<ViewGroup>(R.id.msg_list_header_content) ?: return
        val json = answer.getJSONArray("items").optJSONObject(0) ?: return
        profiles = ProfilesSimpleInfo(answer.getJSONArray("profiles").let { list -> (0 until list.length()).map { UserProfile(list.getJSONObject(it)) } }.associateBy { it.uid })
        var localId = 0
        fun attaches(json: JSONObject) = json.optJSONArray("attachments").objects().mapNotNull { item ->
            val type = item.getString("type")
            val it = item.getJSONObject(type)
            when (type) {
                "photo" -> AttachImage(++localId, it.getInt("owner_id"), it.getInt("id"), ImageList(it.optJSONArray("sizes").objects().map(ImageSize::parse)))
                "doc" -> AttachDoc(++localId, it.getInt("owner_id"), it.getInt("id"), it.optString("title"), it.optString("ext"), it.optString("url"))
                "video" -> AttachVideo(++localId, it.getInt("owner_id"), it.getInt("id"), it.optString("title"))
                else -> null
            }
        }
        fun nested(json: JSONObject): List<NestedMsg> = json.optJSONArray("fwd_messages").objects().map { NestedMsg(it.getInt("from_id"), it.optString("text"), attaches(it), nested(it)) }
        val msg = MsgFromUser(json.getInt("id"), json.optString("text"), json.getInt("from_id"), attaches(json), nested(json))
        content.removeAllViews()
        attachViews.clear()
        fun add(item: WithUserContent, text: String, nestedMsg: NestedMsg?, depth: Int) {
            fun row(label: CharSequence, onClick: () -> Unit) = TextView(activity).apply {
                this.text = label
                setPadding(Screen.dp(16 * depth + 16), Screen.dp(8), Screen.dp(16), Screen.dp(8))
                setOnClickListener { if (!viewerShown) onClick() }
            }.also { content.addView(it) }
            row(profiles[item.fromId()]?.fullName ?: item.fromId().toString()) { callback?.openMember(Member(item.fromId())) }
            if (text.isNotEmpty()) content.addView(TextView(activity).apply {
                this.text = text
                setPadding(Screen.dp(16 * depth + 16), 0, Screen.dp(16), Screen.dp(8))
            })
            item.attachList.forEach { attach ->
                val label = when (attach) {
                    is AttachImage -> activity.getString(R.string.im_attaches_photo, attach.localId)
                    is AttachDoc -> attach.title
                    else -> (attach as AttachVideo).title
                }
                attachViews[attach.localId] = row(label) { callback?.onAttachClick(msg, nestedMsg, attach) }
            }
            item.nestedList.forEach { add(it, it.text, it, depth + 1) }
        }
        add(msg, msg.text, null, 0)
    }

    private fun JSONArray?.objects() = (0 until (this?.length() ?: 0)).map { this!!.getJSONObject(it) }
}
