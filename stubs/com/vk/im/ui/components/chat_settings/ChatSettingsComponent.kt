package com.vk.im.ui.components.chat_settings

import android.content.Context
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import com.dalsaza.lite.R
import com.vk.api.base.ApiRequest
import com.vk.core.network.Network
import com.vk.core.util.ToastUtils
import com.vk.dto.user.UserProfile
import com.vk.im.engine.ImEngine
import com.vk.im.engine.cmd.ImEngineCmd
import com.vk.im.engine.models.Member
import com.vk.im.engine.models.dialogs.DialogExt
import com.vk.im.engine.models.dialogs.DialogMembersList
import com.vk.im.ui.ImUiModuleProvider
import com.vk.im.ui.bridges.ImBridge
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject
import java.io.File

/**
 * Stand-in for the messenger module's chat settings (not in this program), of a group chat: its
 * title in a field (an edit tells the callback; saveTitle sends messages.editChat), its photo from
 * the gallery or the camera (asked of the callback; changeAvatar uploads the picked file:
 * photos.getChatUploadServer, the upload, messages.setChatPhoto), its members
 * (messages.getConversationMembers) and an add button that hands them to the callback, which picks
 * whom to invite: inviteMembers sends messages.addChatUser for each, with how many of the chat's
 * last messages they may see. The messenger's other settings (notifications, leaving) are not here.
 */
class ChatSettingsComponent(
    private val context: Context,
    private val engine: ImEngine,
    bridge: ImBridge,
    uiModule: ImUiModuleProvider.Module,
    private val dialogId: Int,
    currentMember: Member
) {
    private var callback: ChatSettingsComponentCallback? = null
    private var savedTitle = ""
    private var titleField: EditText? = null
    private var membersView: LinearLayout? = null
    private var members = DialogMembersList(emptyList())
    private val disposables = CompositeDisposable()

    fun setCallback(callback: ChatSettingsComponentCallback?) {
        this.callback = callback
    }

    fun setDialog(dialog: DialogExt) {
        savedTitle = dialog.dialog.chatSettings?.title.orEmpty()
        titleField?.setText(savedTitle)
    }

    fun createView(context: Context, container: ViewGroup, savedInstanceState: Bundle?): View {
        fun button(text: Int, onClick: () -> Unit) = Button(context).apply {
            setText(text)
            setOnClickListener { onClick() }
        }
        val field = EditText(context).apply {
            setText(savedTitle)
            doAfterTextChanged { if (it.toString() != savedTitle) callback?.onTitleChanged(it.toString()) else callback?.onSelectionCleared() }
        }
        titleField = field
        membersView = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        return ScrollView(context).apply {
            addView(LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                addView(field)
                addView(button(R.string.im_chat_photo_from_gallery) { callback?.selectAvatarFromGallery() })
                addView(button(R.string.im_chat_photo_by_camera) { callback?.selectAvatarByCamera() })
                addView(membersView)
                addView(button(R.string.im_chat_add_members) { callback?.onMembersSelected(members) })
            })
        }
    }

    fun start() = loadMembers()

    fun saveTitle(title: String) = submit({
        ApiRequest<JSONObject>("messages.editChat").addParam("chat_id", dialogId - 2000000000).addParam("title", title).execute()
    }) {
        savedTitle = title
        callback?.onSelectionCleared()
    }

    /** The picked photo: a file's path or a content address. */
    fun changeAvatar(uri: String) = submit({
        val url = ApiRequest<JSONObject>("photos.getChatUploadServer").addParam("chat_id", dialogId - 2000000000).execute()
            .getJSONObject("response").getString("upload_url")
        val bytes = if (uri.startsWith("/")) File(uri).readBytes() else context.contentResolver.openInputStream(Uri.parse(uri))!!.use { it.readBytes() }
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("file", "photo.jpg", RequestBody.create(MediaType.parse("image/*"), bytes)).build()
        val file = Network.getClient(Network.ClientType.CLIENT_DEFAULT).newCall(Request.Builder().url(url).post(body).build()).execute()
            .use { JSONObject(it.body()!!.string()) }.getString("file")
        ApiRequest<JSONObject>("messages.setChatPhoto").addParam("file", file).execute()
    }) { ToastUtils.show(R.string.im_chat_photo_changed) }

    /** Invites the members, each able to see the chat's last visibleMessages messages. */
    fun inviteMembers(list: List<Member>, visibleMessages: Int) = submit({
        list.forEach {
            ApiRequest<JSONObject>("messages.addChatUser").addParam("chat_id", dialogId - 2000000000).addParam("user_id", it.memberId)
                .addParam("visible_messages_count", visibleMessages).execute()
        }
    }) { loadMembers() }

    private fun loadMembers() = submit({
        ApiRequest<JSONObject>("messages.getConversationMembers").addParam("peer_id", dialogId).addParam("fields", "first_name,last_name").execute()
            .getJSONObject("response")
    }) { answer ->
        val items = answer.getJSONArray("items")
        val profiles = answer.getJSONArray("profiles").let { list -> (0 until list.length()).map { UserProfile(list.getJSONObject(it)) } }.associateBy { it.uid }
        members = DialogMembersList((0 until items.length()).map { Member(items.getJSONObject(it).getInt("member_id")) })
        membersView?.apply {
            removeAllViews()
            members.forEach { member -> addView(TextView(context).apply { text = profiles[member.memberId]?.fullName ?: member.memberId.toString() }) }
        }
    }

    private fun <T : Any> submit(work: () -> T, onDone: (T) -> Unit) {
        disposables.add(engine.submitSingle(this, object : ImEngineCmd<T> {
            override fun execute() = work()
        }).observeOn(AndroidSchedulers.mainThread()).subscribe({ onDone(it) }, { ToastUtils.showText(it.message.orEmpty()) }))
    }

    fun onConfigurationChanged(newConfig: Configuration) {}

    fun saveState(outState: Bundle) {}

    fun restoreState(savedInstanceState: Bundle?) {}

    fun stop() {}

    fun destroyView() {
        titleField = null
        membersView = null
    }

    fun destroy() = disposables.dispose()
}
