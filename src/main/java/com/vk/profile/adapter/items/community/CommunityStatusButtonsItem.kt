/*
 * Shows the community's action buttons as a list row whose view is built in code, not inflated
 * from a layout.
 */
package com.vk.profile.adapter.items.community

import android.view.ViewGroup
import com.dalsaza.lite.api.ExtendedCommunityProfile
import com.dalsaza.lite.ui.holder.RecyclerHolder
import com.vk.profile.adapter.BaseInfoItem
import com.vk.profile.presenter.CommunityPresenter
import com.vk.profile.ui.community.CommunityButtonsClickListener
import com.vk.profile.ui.components.HeaderActionButtons
import com.vk.profile.utils.CommunityExt

/** The community's membership buttons as a row of their own: join, leave, message. */
class CommunityStatusButtonsItem(val community: ExtendedCommunityProfile, val presenter: CommunityPresenter) : BaseInfoItem() {
    override fun getViewType() = -54

    override fun createViewHolder(parent: ViewGroup) = Holder(HeaderActionButtons(parent.context))

    class Holder(private val buttons: HeaderActionButtons) : RecyclerHolder<CommunityStatusButtonsItem>(buttons) {
        override fun bind(item: CommunityStatusButtonsItem) {
            // Buttons are rebuilt from the community on each bind, so a rebind after a membership
            // change shows the current set.
            buttons.setButtonHolders(CommunityExt.createButtons(item.community, false, false))
            buttons.setOnButtonClickListener(CommunityButtonsClickListener(item.presenter, "status_buttons"))
            // updateButtons runs after both the button holders and the click listener are in
            // place.
            buttons.updateButtons()
        }
    }
}
