package com.vk.profile.adapter.factory.info_items

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.vk.common.links.LinkProcessor
import com.vk.profile.adapter.items.community.CommunityDetailsItem
import com.dalsaza.lite.R
import com.dalsaza.lite.api.ExtendedCommunityProfile

internal class CommunityWebsiteMapper(private val context: Context) : (ExtendedCommunityProfile) -> CommunityDetailsItem? {
    override fun invoke(profile: ExtendedCommunityProfile): CommunityDetailsItem? {
        val site = profile.site

        // An empty or null site yields no row, which is what makes the non-null assertions below
        // hold.
        return if (!TextUtils.isEmpty(site)) {
            CommunityDetailsItem().apply {
                text = site!!
                textColorAttr = R.attr.action_text
                icon = R.drawable.ic_web_24
                // The site is read again at click time, so the assertion assumes it is still
                // non-empty then.
                onClickListener = View.OnClickListener { LinkProcessor.open(context, profile.site!!) }
                setClickable(true)
                subtitle = profile.site
                setOwnerId(profile.group.id)
                setRefId("site")
                setTrackingName("group")
            }
        } else {
            null
        }
    }
}
