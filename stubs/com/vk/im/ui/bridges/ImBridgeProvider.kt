package com.vk.im.ui.bridges

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import billing.BillingStub
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.dalsaza.lite.R
import com.dalsaza.lite.fragments.chat.ChatAttachmentHistoryFragment
import com.dalsaza.lite.fragments.chat.invite.makelink.ChatMakeLinkFragment
import com.dalsaza.lite.fragments.messages.chat.vc.ImDraftsHelper
import com.dalsaza.lite.data.Friends
import com.vk.core.fragments.FragmentImpl
import com.vk.core.util.ToastUtils
import com.vk.dto.stickers.PurchaseDetails
import com.vk.im.engine.ImEngine
import com.vk.im.engine.cmd.ImEngineCmd
import com.vk.im.engine.commands.dialogs.DialogsQuery
import com.vk.im.engine.models.ProfilesSimpleInfo
import com.vk.im.engine.models.Source
import com.vk.im.engine.models.dialogs.DialogExt
import com.vk.navigation.Navigator
import com.dalsaza.lite.fragments.messages.msg_view.MsgViewFragment
import com.vk.api.base.ApiRequest
import io.reactivex.disposables.Disposable
import org.json.JSONArray
import org.json.JSONObject
import com.vk.bridges.UsersBridgeProvider
import android.widget.CheckBox
import com.vk.im.ui.components.msg_send.picker.location.LocationPickerFragment
import com.dalsaza.lite.fragments.messages.chat_settings.ChatSettingsFragment
import com.vk.avatarpicker.AvatarPickerActivity
import com.vk.navigation.ActivityLauncher
import com.vk.navigation.NavigatorKeys
import com.vk.stat.scheme.SchemeStat
import com.vk.common.links.LinkProcessor
import com.vk.dto.user.UserProfile
import com.vk.im.engine.models.attaches.Attach
import com.vk.im.engine.models.attaches.AttachDoc
import com.vk.im.engine.models.attaches.AttachVideo
import com.vk.im.engine.models.messages.WithUserContent
import com.vk.video.VideoScreenFragment
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Stand-in for the messenger module (its engine and screens are not in this project): the bridge
 * that opens a chat, and the one that buys what the messenger sells through the app store's
 * billing (which answers unpaid), and the one that shares or copies a chat's invite link. The chat
 * screen is in its shortest form: whom the chat is with, a field whose text is kept as the chat's
 * draft (ImDraftsHelper) while the screen is away, its attachments' screen, for a group chat its
 * invite link's screen and settings, its location picker, and its messages, each opening on its own screen
 * (MsgViewFragment); the bridges that open a message's attachment (a video on its screen, a file at
 * its address) and sender, pick friends and a chat's photo, and open a chat.
 */
class ImBridge {
    private val launcher = ImBridgeProvider.Launcher()

    fun launcher() = launcher

    fun purchaseBridge() = ImBridgeProvider.PurchaseBridge

    fun linkBridge() = ImBridgeProvider.LinkBridge

    fun attachBridge() = ImBridgeProvider.AttachBridge

    fun usersBridge() = ImBridgeProvider.UsersBridge

    val dialogLauncher = ImBridgeProvider.DialogLauncher

    val imagePicker = ImBridgeProvider.ImagePicker
}

object ImBridgeProvider {
    private val bridge = ImBridge()

    fun get() = bridge

    /** A message's attachment opened in the app: a video on its screen, a file at its address. */
    object AttachBridge {
        fun openAttach(context: Context, attach: Attach, from: WithUserContent?, profile: UserProfile?, fromId: Int?, view: View?) {
            if (attach is AttachVideo) VideoScreenFragment.Builder("${attach.ownerId()}_${attach.id}").open(context)
        }

        fun openDoc(activity: Activity, doc: AttachDoc) = LinkProcessor.open(activity, doc.url)
    }

    /**
     * The app's profiles, and a friends picker: the user's friends (friends.get) but the excluded
     * ones, a box each, the ticked ones given back under NavigatorKeys.USER_IDS at the button. Its
     * one caller picks several and preselects none; the stand-in has no phone contacts to offer.
     */
    object UsersBridge {
        fun openProfile(context: Context, uid: Int) = UsersBridgeProvider.get().openProfile(context, uid)

        fun openFriendsPicker(
            launcher: ActivityLauncher, multiple: Boolean, withContacts: Boolean, requestCode: Int, ref: String?, title: String, button: String,
            excludedIds: List<Int>, selectedIds: List<Int>, eventScreen: SchemeStat.EventScreen
        ) = launcher.startActivityForResult(Navigator(FriendsPickerFragment::class.java).apply {
            args.putString(NavigatorKeys.TITLE, title)
            args.putString(FriendsPickerFragment.BUTTON, button)
            args.putIntArray(FriendsPickerFragment.EXCLUDED, excludedIds.toIntArray())
        }.createIntent(launcher.context), requestCode)
    }

    class FriendsPickerFragment : FragmentImpl() {
        private var loading: Disposable? = null

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            LinearLayout(inflater.context).apply {
                orientation = LinearLayout.VERTICAL
                val args = requireArguments()
                val excluded = args.getIntArray(EXCLUDED)!!.toSet()
                val boxes = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
                addView(TextView(context).apply { text = args.getString(NavigatorKeys.TITLE) })
                addView(boxes)
                addView(Button(context).apply {
                    text = args.getString(BUTTON)
                    setOnClickListener {
                        val ids = (0 until boxes.childCount).map { boxes.getChildAt(it) as CheckBox }.filter { it.isChecked }.map { it.tag as Int }
                        finishWithResult(Activity.RESULT_OK, Intent().putExtra(NavigatorKeys.USER_IDS, ids.toIntArray()))
                    }
                })
                loading = ImEngine.impl.submitSingle(this, object : ImEngineCmd<JSONArray> {
                    override fun execute() = ApiRequest<JSONObject>("friends.get").addParam("fields", "first_name,last_name").execute()
                        .getJSONObject("response").getJSONArray("items")
                }).observeOn(AndroidSchedulers.mainThread()).subscribe({ items ->
                    (0 until items.length()).map { UserProfile(items.getJSONObject(it)) }.filter { it.uid !in excluded }.forEach { friend ->
                        boxes.addView(CheckBox(context).apply {
                            text = friend.fullName
                            tag = friend.uid
                        })
                    }
                }, { ToastUtils.showText(it.message.orEmpty()) })
            }

        override fun onDestroy() {
            super.onDestroy()
            loading?.dispose()
        }

        companion object {
            const val BUTTON = "button"
            const val EXCLUDED = "excluded"
        }
    }

    /** Opens a chat, as the chat settings ask. */
    object DialogLauncher {
        fun openForDialog(activity: Activity, dialog: DialogExt) = Launcher().openChat(activity, dialog.id)

        fun openDialog(activity: Activity, dialogId: Int, dialog: DialogExt) = Launcher().openChat(activity, dialogId)
    }

    /** A chat's photo, from the gallery or the camera: both through the app's avatar picker (no camera is reached), the pick given back as "output". */
    object ImagePicker {
        fun pickFromGallery(launcher: ActivityLauncher, requestCode: Int) =
            launcher.startActivityForResult(Intent(launcher.context, AvatarPickerActivity::class.java), requestCode)

        fun takePhoto(launcher: ActivityLauncher, requestCode: Int) = pickFromGallery(launcher, requestCode)
    }

    object LinkBridge {
        fun shareLink(activity: Activity, text: String, isChannel: Boolean) {
            activity.startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text), null))
        }

        fun copyLink(activity: Activity, text: String) {
            (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText(null, text))
            ToastUtils.show(R.string.im_invite_link_copied)
        }
    }

    object PurchaseBridge {
        fun create(activity: Activity) = Purchase

        object Purchase {
            /** onSuccess runs once the store has taken the payment. */
            fun purchase(details: PurchaseDetails, onSuccess: () -> Unit) {
                if (BillingStub.purchase("messenger_${details.title}")) onSuccess()
            }
        }
    }

    class Launcher {
        fun openChat(context: Context, dialogId: Int, ref: String = "", entryPoint: String = "", entryPointSource: String = "") {
            Navigator(ChatFragment::class.java).apply { args.putInt(ChatFragment.PEER, dialogId) }.open(context)
        }
    }

    class ChatFragment : FragmentImpl() {
        private val drafts by lazy { ImDraftsHelper(requireContext(), requireArguments().getInt(PEER)) }
        private lateinit var field: EditText
        private lateinit var messages: LinearLayout
        private var loading: Disposable? = null

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            LinearLayout(inflater.context).apply {
                orientation = LinearLayout.VERTICAL
                val peer = requireArguments().getInt(PEER)
                addView(TextView(context).apply { text = Friends.getCachedUser(peer)?.fullName ?: peer.toString() })
                field = EditText(context).apply { setText(drafts.loadDraft()?.text) }
                addView(field)
                addView(Button(context).apply {
                    setText(R.string.im_attaches_title)
                    setOnClickListener { ChatAttachmentHistoryFragment.Builder(peer).open(context) }
                })
                addView(Button(context).apply {
                    setText(R.string.im_location)
                    setOnClickListener { Navigator(LocationPickerFragment::class.java).apply { args.putInt(NavigatorKeys.PEER, peer) }.open(context) }
                })
                if (peer > 2000000000) addView(Button(context).apply {
                    setText(R.string.chat_invite_link_title)
                    setOnClickListener { withDialog(peer) { ChatMakeLinkFragment.Builder(it).open(requireContext()) } }
                })
                if (peer > 2000000000) addView(Button(context).apply {
                    setText(R.string.chat_settings)
                    setOnClickListener { withDialog(peer) { ChatSettingsFragment.ChatSettingsNavigator(it).open(requireContext()) } }
                })
                messages = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
                addView(messages)
            }

        /** The chat's messages, oldest first (messages.getHistory); a tap opens one on its own screen. */
        override fun onStart() {
            super.onStart()
            loading?.dispose()
            loading = ImEngine.impl.submitSingle(this, object : ImEngineCmd<JSONArray> {
                override fun execute() = ApiRequest<JSONObject>("messages.getHistory").addParam("peer_id", requireArguments().getInt(PEER))
                    .execute().getJSONObject("response").getJSONArray("items")
            }).observeOn(AndroidSchedulers.mainThread()).subscribe({ items ->
                messages.removeAllViews()
                (items.length() - 1 downTo 0).map(items::getJSONObject).forEach { message ->
                    messages.addView(TextView(context).apply {
                        text = message.optString("text")
                        setOnClickListener { MsgViewFragment.Builder(message.getInt("id")).open(context) }
                    })
                }
            }, {})
        }

        override fun onDestroy() {
            super.onDestroy()
            loading?.dispose()
        }

        private fun withDialog(peer: Int, open: (DialogExt) -> Unit) {
            ImEngine.impl.submitSingle(this, object : ImEngineCmd<DialogExt> {
                override fun execute() = DialogExt(DialogsQuery.dialogs(DialogsQuery("messages.getConversationsById", mapOf("peer_ids" to peer)).load(Source.NETWORK)).single(),
                    ProfilesSimpleInfo(emptyMap()))
            }).observeOn(AndroidSchedulers.mainThread()).subscribe({ open(it) }, { ToastUtils.showText(it.message.orEmpty()) })
        }

        override fun onPause() {
            super.onPause()
            drafts.saveDraft(ImDraftsHelper.Draft(field.text.toString(), emptyList(), null, null))
        }

        companion object {
            const val PEER = "peer"
        }
    }
}
