/*
 * Shows the chat settings screen for one dialog. It puts a ChatSettingsComponent inside a layout
 * with a toolbar and passes the fragment's lifecycle, configuration and saved-state calls on to
 * it. The dialog must be in the arguments before onCreate runs, and ChatSettingsNavigator puts it
 * there. The component reports user actions through the inner callback, which opens friend pickers
 * and image pickers. Their results return through onActivityResult, keyed by request code, and
 * become avatar changes or member invitations. Title edits show a toolbar save menu, and clicking
 * it sends the latest title back to the component.
 */
package com.dalsaza.lite.fragments.messages.chat_settings

import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import com.vk.core.fragments.FragmentImpl
import com.vk.dto.user.UserProfile
import com.dalsaza.lite.im.ImEngineProvider
import com.vk.im.engine.models.MemberType
import com.vk.im.engine.models.dialogs.DialogExt
import com.vk.im.engine.models.dialogs.DialogMembersList
import com.vk.im.engine.utils.userIdToMember
import com.vk.im.ui.ImUiModuleProvider
import com.vk.im.ui.bridges.ImBridgeProvider
import com.vk.im.ui.components.chat_settings.ChatSettingsComponent
import com.vk.im.ui.components.chat_settings.ChatSettingsComponentCallback
import com.vk.im.ui.components.viewcontrollers.popup.PopupVc
import com.vk.navigation.Navigator
import com.vk.navigation.NavigatorKeys
import com.vk.navigation.toActivityLauncher
import com.vk.permission.PermissionHelper
import com.vk.stat.scheme.SchemeStat
import com.vk.toggle.FeatureManager
import com.vk.toggle.Features
import com.dalsaza.lite.R

class ChatSettingsFragment : FragmentImpl() {

    private val imEngine = ImEngineProvider.getEngine()
    private val imBridge = ImBridgeProvider.get()
    private val imUiModule = ImUiModuleProvider.get()
    /**
     * Set in onCreate from the arguments, then read by onCreateView and the callback; reading it
     * earlier throws because it is lateinit.
     */
    private lateinit var dialog: DialogExt
    /**
     * Assigned in onCreateView; every lifecycle method below that forwards to it expects it to be
     * set by then.
     */
    private lateinit var chatSettingsComponent: ChatSettingsComponent
    /**
     * Tracks whether the save menu is inflated so repeated calls do not inflate it twice.
     */
    private var menuVisible = false
    /**
     * Holds the latest reported title and is read only when the save item is clicked, so text
     * typed after the menu appears is still the text saved.
     */
    private var title = ""
    private var toolbar: Toolbar? = null
    private var popupVc: PopupVc? = null

    override fun getThemeMode(): Int {
        return 3
    }

    fun setAvatar(uri: String) {
        chatSettingsComponent.changeAvatar(uri)
    }

    /**
     * The title is stored on every call, but the toolbar changes only when visibility changes.
     * Example: onTitleChanged("A") then onTitleChanged("AB") inflates the menu once, and a click
     * saves "AB".
     */
    fun updateToolbarMenu(visible: Boolean, message: String) {
        title = message
        if (menuVisible != visible) {
            menuVisible = visible
            if (visible) {
                toolbar?.inflateMenu(R.menu.chat_settings_fragment)
                // Any item in this menu triggers a save.
                toolbar?.setOnMenuItemClickListener {
                    chatSettingsComponent.saveTitle(title)
                    true
                }
            } else {
                toolbar?.menu?.clear()
            }
        }
    }

    fun requestInviteUsersAndContacts(userIds: IntArray) {
        // Turns each user id into a member with userIdToMember, in the same order.
        val membersList = userIds.map { userIdToMember(it) }.toList()
        // With the feature off, members are invited at once with 0 shared messages and no prompt.
        if (!FeatureManager.isEnabled(Features.Type.FEATURE_SHARE_MSGS_ON_INVITE)) {
            chatSettingsComponent.inviteMembers(membersList, 0)
            return
        }
        // Maximum number of recent messages shared with invited users
        val limit = 250
        val common = popupVc?.common
        if (common != null) {
            val message = requireContext().getString(R.string.vkim_share_messages_desc, limit)
            // The prompt cannot be dismissed, so the user must choose: Share invites with the
            // limit, and the other button invites with 0.
            common.showConfirmation(
                R.string.vkim_share_messages_title,
                message = message,
                positiveButtonRes = R.string.vkim_action_share,
                negativeButtonRes = R.string.vkim_action_do_not_share,
                isCancelable = false,
                onPositiveClick = {
                    chatSettingsComponent.inviteMembers(membersList, limit)
                },
                onNegativeClick = {
                    chatSettingsComponent.inviteMembers(membersList, 0)
                }
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // -1 is Activity.RESULT_OK; any other result, such as a cancelled picker, is ignored.
        if (resultCode != -1) {
            return
        }
        when (requestCode) {
            // Avatar result from the gallery or camera picker, which both use this request code.
            38919 -> {
                // The "file" extra is preferred; if it is missing it becomes an empty string, so
                // the code falls through to the "output" Uri.
                val file = data?.getStringExtra("file") ?: ""
                if (!TextUtils.isEmpty(file)) {
                    setAvatar(file)
                    return
                }
                val resultUri = data?.getParcelableExtra<Uri>("output")
                if (resultUri != null) {
                    setAvatar(resultUri.toString())
                }
            }
            // Result of the friends picker opened by selectFriends.
            38920 -> {
                // An id array is used first; otherwise each returned profile's uid is copied into
                // a new array.
                val ids = data?.getIntArrayExtra(NavigatorKeys.USER_IDS)
                if (ids != null && ids.isNotEmpty()) {
                    requestInviteUsersAndContacts(ids)
                    return
                }
                val profiles = data?.getParcelableArrayListExtra<UserProfile>("result")
                if (profiles != null && profiles.isNotEmpty()) {
                    val ids2 = IntArray(profiles.size)
                    val size = profiles.size
                    for (i in 0 until size) {
                        ids2[i] = profiles[i].uid
                    }
                    requestInviteUsersAndContacts(ids2)
                }
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        chatSettingsComponent.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fails fast when the argument is missing, so the fragment must be opened with the DIALOG
        // key set, as ChatSettingsNavigator does.
        val dialog = arguments?.getParcelable<DialogExt>(NavigatorKeys.DIALOG)
            ?: throw IllegalArgumentException("dialog is not defined in args")
        this.dialog = dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.im_fragment_with_toolbar, container, false)
        val context = inflater.context
        // A new component is built for each view, using the dialog id and the engine's current
        // member.
        val component = ChatSettingsComponent(
            context, imEngine, imBridge, imUiModule,
            dialog.dialog.id, imEngine.currentMember
        )
        // The callback is attached here and detached in onDestroy before the component is
        // destroyed.
        component.setCallback(ChatSettingsComponentCallbackImpl())
        component.setDialog(dialog)
        chatSettingsComponent = component
        val v = chatSettingsComponent.createView(inflater.context, container!!, savedInstanceState)
        root.findViewById<FrameLayout>(R.id.container_content).addView(v)
        // Applies the current configuration once, because onConfigurationChanged only reports
        // later changes.
        chatSettingsComponent.onConfigurationChanged(resources.configuration)
        toolbar = root.findViewById<Toolbar>(R.id.toolbar).apply {
            setTitle(if (dialog.dialog.isGroupChat) R.string.im_group_chat_title else R.string.chat_settings)
            setNavigationContentDescription(R.string.close)
            setNavigationOnClickListener {
                finish()
            }
        }
        // The popup controller belongs to this view and is destroyed and cleared in onDestroyView.
        popupVc = PopupVc(requireContext())
        return root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching first means the component cannot call back into the fragment while it is being
        // destroyed.
        chatSettingsComponent.setCallback(null)
        chatSettingsComponent.destroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases only the view-level parts; the component object lives until onDestroy.
        // menuVisible is reset because a recreated toolbar starts with no menu.
        chatSettingsComponent.destroyView()
        popupVc?.destroy()
        popupVc = null
        menuVisible = false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        chatSettingsComponent.saveState(outState)
    }

    override fun onStart() {
        super.onStart()
        chatSettingsComponent.start()
    }

    override fun onStop() {
        super.onStop()
        chatSettingsComponent.stop()
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Runs after the view hierarchy exists, so the component can restore into its created
        // view.
        chatSettingsComponent.restoreState(savedInstanceState)
    }

    fun selectFriends(excludeIds: List<Int>) {
        // The picker result comes back with request code 38920, and the ids passed in are excluded
        // from selection.
        imBridge.usersBridge().openFriendsPicker(
            toActivityLauncher(), true, false, 38920, null,
            requireContext().getString(R.string.choose_friends),
            requireContext().getString(R.string.add),
            excludedIds = excludeIds,
            selectedIds = emptyList(),
            eventScreen = SchemeStat.EventScreen.IM_CONVERSATION_FRIENDS_ADD
        )
    }

    private inner class ChatSettingsComponentCallbackImpl : ChatSettingsComponentCallback {

        override fun onOpenDialogSettings() {
            // Opens settings for the dialog this fragment was created with.
            imBridge.dialogLauncher.openForDialog(requireActivity(), dialog)
        }

        override fun onDialogChanged(dialog: DialogExt) {
            // Opens the dialog passed in by the component, not the stored one.
            imBridge.dialogLauncher.openDialog(requireActivity(), dialog.id, dialog)
        }

        override fun onMembersSelected(members: DialogMembersList) {
            val ids = ArrayList<Int>(members.size)
            for (member in members) {
                // Only PROFILE members are excluded from the friend picker; members of other types
                // are not passed on.
                if (member.type == MemberType.PROFILE) {
                    ids.add(member.memberId)
                }
            }
            selectFriends(ids)
        }

        override fun onTitleChanged(title: String) {
            // A title edit shows the save menu and stores the new text.
            updateToolbarMenu(true, title)
        }

        override fun selectAvatarFromGallery() {
            // The gallery picker opens only after storage permission is granted, and its result
            // comes back with code 38919.
            PermissionHelper.requestPermissions(
                requireActivity(), PermissionHelper.storagePermissions(),
                R.string.vk_request_storage_permission_hint, R.string.vk_request_storage_permission_hint,
                {
                    val launcher = this@ChatSettingsFragment.toActivityLauncher()
                    imBridge.imagePicker.pickFromGallery(launcher, 38919)
                }
            )
        }

        override fun selectAvatarByCamera() {
            // Same flow as the gallery picker, but with camera permission and takePhoto.
            PermissionHelper.requestPermissions(
                requireActivity(), PermissionHelper.cameraPermissions(),
                R.string.vk_request_camera_permission_hint, R.string.vk_request_camera_permission_hint,
                {
                    val launcher = this@ChatSettingsFragment.toActivityLauncher()
                    imBridge.imagePicker.takePhoto(launcher, 38919)
                }
            )
        }

        override fun onSelectionCleared() {
            // Clearing hides the save menu and blanks the stored title.
            updateToolbarMenu(false, "")
        }
    }

    class ChatSettingsNavigator(dialog: DialogExt) : Navigator(ChatSettingsFragment::class.java) {

        init {
            // Stores the dialog under the key that onCreate reads.
            args.putParcelable(NavigatorKeys.DIALOG, dialog)
        }
    }

    companion object
}
