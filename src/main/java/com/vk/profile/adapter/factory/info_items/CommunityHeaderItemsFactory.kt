package com.vk.profile.adapter.factory.info_items

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import com.dalsaza.lite.R
import com.dalsaza.lite.api.ExtendedCommunityProfile
import com.dalsaza.lite.general.fragments.WebViewFragment
import com.vk.core.ui.themes.MilkshakeHelper
import com.vk.profile.adapter.BaseInfoItem
import com.vk.profile.adapter.items.community.CommunityDetailsBoldItem
import com.vk.profile.presenter.CommunityPresenter
import com.vk.webapp.VkUiFragment

/**
 * The rows under a community's header, in order: the admins' unread messages and promotion, a
 * deleted community's or the user's ban notice, the invitation, status, description (or the details' row), an event's
 * time, site, place, members, the admins' online status, the community's app buttons and its app's widget. The router
 * opens what needs an activity's result.
 */
class CommunityHeaderItemsFactory(private val context: Context, private val presenter: CommunityPresenter, val router: Fragment) {
    fun createItems(profile: ExtendedCommunityProfile): List<BaseInfoItem> {
        if (profile.deactivated) return listOf(DeactivatedMessageInfoFunction(context).invoke(profile))
        val items = ArrayList<BaseInfoItem?>()
        items.add(CommunityUnreadMessagesMapper(this).invoke(profile))
        items.add(AdsLinkInfoFunction(context).invoke(profile))
        if (profile.banned) items.add(TemporaryBanInfoFunction(context).invoke(profile) ?: BanMessageInfoFunction(context).invoke(profile))
        items.add(InvitedByInfoFunction(presenter).invoke(profile))
        items.add(StatusInfoFunction(context, presenter).invoke(profile))
        items.add(AboutInfoFunction(presenter).invoke(profile))
        // The Milkshake design has no about row: a bold row brings the details in its place.
        if (MilkshakeHelper.isEnabled() && profile.detailsList == null) items.add(CommunityDetailsBoldItem().apply {
            iconRes = R.drawable.ic_info_outline_24
            text = context.getString(R.string.title_details)
            clickListener = View.OnClickListener { presenter.reloadProfile() }
        })
        items.add(CommunityTimeMapper(context).invoke(profile))
        items.add(CommunityWebsiteMapper(context).invoke(profile))
        items.add(PlaceInfoFunction(presenter).invoke(profile))
        items.add(MembersInfoFunction(this, presenter).invoke(profile))
        items.add(OnlineStatusInfoFunction(presenter).invoke(profile))
        CommunityApplicationsInfoFunction(presenter).invoke(profile)?.let { items.addAll(it) }
        items.add(CommunityWidgetMapper.invoke(profile))
        return items.filterNotNull()
    }

    /** The community's members page, or the page that invites friends to it. */
    fun openMembers(profile: ExtendedCommunityProfile, presenter: CommunityPresenter, invite: Boolean = false) {
        val page = if (invite) "invite" else "members"
        WebViewFragment.Builder("https://${VkUiFragment.getVkUiHost()}/club${profile.group.id}?act=$page")
            .setTitle(profile.profile.fullName)
            .open(router.requireContext())
    }
}
