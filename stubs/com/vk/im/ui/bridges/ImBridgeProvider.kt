package com.vk.im.ui.bridges

import android.app.Activity
import android.content.Context
import billing.BillingStub
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.dalsaza.lite.fragments.messages.chat.vc.ImDraftsHelper
import com.dalsaza.lite.data.Friends
import com.vk.core.fragments.FragmentImpl
import com.vk.dto.stickers.PurchaseDetails
import com.vk.navigation.Navigator

/**
 * Stand-in for the messenger module (its engine and screens are not in this project): the bridge
 * that opens a chat, and the one that buys what the messenger sells through the app store's
 * billing (which answers unpaid). The chat screen is in its shortest form: whom the chat is with,
 * and a field whose text is kept as the chat's draft (ImDraftsHelper) while the screen is away.
 */
object ImBridgeProvider {
    private val bridge = ImBridge()

    fun get() = bridge

    class ImBridge {
        private val launcher = Launcher()

        fun launcher() = launcher

        fun purchaseBridge() = PurchaseBridge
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

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            LinearLayout(inflater.context).apply {
                orientation = LinearLayout.VERTICAL
                val peer = requireArguments().getInt(PEER)
                addView(TextView(context).apply { text = Friends.getCachedUser(peer)?.fullName ?: peer.toString() })
                field = EditText(context).apply { setText(drafts.loadDraft()?.text) }
                addView(field)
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
