/*
 * Builds the community's description row for the profile header. It returns null when the
 * description is empty or MilkshakeHelper reports enabled. Otherwise the row is capped at three
 * lines and tagged with owner, ref and tracking values.
 */
package com.vk.profile.adapter.factory.info_items

import android.text.TextUtils
import android.view.View

import com.vk.core.ui.themes.MilkshakeHelper
import com.vk.profile.adapter.items.community.CommunityDetailsItem
import com.vk.profile.presenter.CommunityPresenter
import com.dalsaza.lite.R
import com.dalsaza.lite.api.ExtendedCommunityProfile

internal class AboutInfoFunction(private val presenter: CommunityPresenter) : (ExtendedCommunityProfile) -> CommunityDetailsItem? {
    override fun invoke(community: ExtendedCommunityProfile): CommunityDetailsItem? {
        // Either condition suppresses the row. The emptiness check reads description, while the
        // item displays descriptionText.
        if (TextUtils.isEmpty(community.description) || MilkshakeHelper.isEnabled()) return null
        val item = CommunityDetailsItem()
        item.setIcon(R.drawable.ic_description_18)
        item.text = community.descriptionText
        item.setMaxLines(3)
        item.setOnClickListener(View.OnClickListener{ v -> presenter.reloadProfile() })
        item.setOwnerId(community.profile.uid)
        item.setRefId("about")
        item.setTrackingName("group")
        item.setTrackAction("show_all")
        return item
    }
}
