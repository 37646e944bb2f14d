/*
 * Shows a screen that makes an invite link for a chat or channel, with a toolbar above content
 * supplied by ChatMakeLinkComponent. Builder stores the DialogExt in the arguments, and onAttach
 * reads it back to create the component and register ComponentListener. onCreateView inflates the
 * layout and puts the component's content view under content_root. The listener changes the
 * toolbar title when the dialog updates, and for share or copy it builds the invite text and
 * passes it to the link bridge. The component is created in onAttach and destroyed in onDetach.
 */
package com.dalsaza.lite.fragments.chat.invite.makelink

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import com.vk.core.fragments.FragmentImpl
import com.vk.im.engine.models.chats.ChatInviteLink
import com.vk.im.engine.models.dialogs.Dialog
import com.vk.im.engine.models.dialogs.DialogExt
import com.vk.im.ui.components.chat_invite.make_link.ChatMakeLinkComponent
import com.vk.im.ui.bridges.ImBridgeProvider
import com.vk.navigation.Navigator
import com.vk.navigation.NavigatorKeys
import com.vk.navigation.markers.FragmentWithoutBottomMenuBar
import com.dalsaza.lite.R
import com.dalsaza.lite.im.ImEngineProvider

class ChatMakeLinkFragment : FragmentImpl(), FragmentWithoutBottomMenuBar {
    // Navigator that opens this fragment for the given dialog.
    class Builder(dialog: DialogExt) : Navigator(ChatMakeLinkFragment::class.java) {
        init {
            args.putParcelable(NavigatorKeys.DIALOG_EXT, dialog)
        }
    }

    inner class ComponentListener : ChatMakeLinkComponent.Callback {
        override fun onDialogUpdated(dialog: Dialog) {
            // A dialog with no chat settings, or with isChannel unset, is treated as a chat rather
            // than a channel.
            val channelLink = dialog.chatSettings?.isChannel ?: false
            toolbar.setTitle(if (channelLink) R.string.chat_invite_channel else R.string.chat_invite_link_title)
        }

        override fun onShareLink(chatInviteLink: ChatInviteLink) {
            val channelLink = chatInviteLink.dialog.chatSettings?.isChannel ?: false
            val friendBridge = ImBridgeProvider.get().linkBridge()
            // activity!! throws if the component calls back while the fragment is detached.
            val activity = activity!!
            val shareInviteLinkText =
                if (channelLink) buildChannelInviteText(chatInviteLink)
                else buildChatInviteText(chatInviteLink)
            // The channel flag goes to the bridge along with the text; copyLink below takes only
            // the text.
            friendBridge.shareLink(activity, shareInviteLinkText, channelLink)
        }

        override fun onCopyLink(chatInviteLink: ChatInviteLink) {
            val friendBridge = ImBridgeProvider.get().linkBridge()
            val activity = activity!!
            // Picks the heading the same way onShareLink does, so copied and shared text match.
            val shareInviteLinkText =
                if (chatInviteLink.dialog.chatSettings?.isChannel ?: false) buildChannelInviteText(chatInviteLink)
                else buildChatInviteText(chatInviteLink)
            friendBridge.copyLink(activity, shareInviteLinkText)
        }
    }

    /**
     * Must be set in onAttach because onCreateView uses it to build the content view.
     */
    private lateinit var component: ChatMakeLinkComponent

    /**
     * Assigned in onCreateView; a dialog update that arrives before the view exists would throw
     * here.
     */
    private lateinit var toolbar: Toolbar

    override fun onAttach(context: Context) {
        super.onAttach(context)

        val imEngine = ImEngineProvider.getEngine()
        // Both !! operators throw if the fragment was opened without a DialogExt under DIALOG_EXT,
        // for example when Builder was not used.
        val dialog = arguments!!.getParcelable<DialogExt>(NavigatorKeys.DIALOG_EXT)!!
        component = ChatMakeLinkComponent(context, imEngine, dialog)
        component.setCallback(ComponentListener())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.chat_make_link_fragment, container, false)

        toolbar = root.findViewById(R.id.toolbar)
        // Default title only; onDialogUpdated switches it to the channel title once the dialog
        // turns out to be a channel.
        toolbar.setTitle(R.string.chat_invite_link_title)
        toolbar.setNavigationContentDescription(R.string.accessibility_back)
        val contentRoot = root.findViewById<FrameLayout>(R.id.content_root)
        // The saved state is passed through so the component can restore its own view state.
        val contentView = component.createContentView(contentRoot, savedInstanceState)
        contentRoot.addView(contentView)

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar.setNavigationOnClickListener {
            finish()
        }
    }

    override fun onDetach() {
        // The component is released before super.onDetach, matching its creation in onAttach.
        component.destroy()
        super.onDetach()
    }

    /**
     * Builds the heading, then the quoted title, then the link on the next line. For example,
     * title "Team" with link L gives "<chat heading> 'Team':\n" followed by L. A missing title
     * becomes '?'.
     */
    private fun buildChatInviteText(chatInviteLink: ChatInviteLink): String {
        val context = activity!!

        return StringBuilder().apply {
            append(context.getString(R.string.chat_invite_chat))
            append(" '")
            append(chatInviteLink.dialog.chatSettings?.title ?: "?")
            append("':\n")
            append(chatInviteLink.link)
        }.toString()
    }

    /**
     * Same layout as buildChatInviteText, but with the channel heading string.
     */
    private fun buildChannelInviteText(chatInviteLink: ChatInviteLink): String {
        val context = activity!!

        return StringBuilder().apply {
            append(context.getString(R.string.chat_invite_channel))
            append(" '")
            append(chatInviteLink.dialog.chatSettings?.title ?: "?")
            append("':\n")
            append(chatInviteLink.link)
        }.toString()
    }
}
