package com.vk.profile.ui.community

import android.view.View
import com.vk.im.ui.bridges.ImBridgeProvider
import com.vk.profile.presenter.CommunityPresenter

/**
 * The community's buttons, told by their tags: join (with notifications), leave (the presenter
 * asks first where the community needs it) and message (the community's chat).
 */
class CommunityButtonsClickListener(private val presenter: CommunityPresenter, private val ref: String) : View.OnClickListener {
    override fun onClick(view: View) {
        when (view.tag) {
            "join" -> presenter.joinGroup(true)
            "leave" -> presenter.sendMessage(ref)
            "message" -> ImBridgeProvider.get().launcher().openChat(view.context, presenter.uid, ref, ref, ref)
        }
    }
}
