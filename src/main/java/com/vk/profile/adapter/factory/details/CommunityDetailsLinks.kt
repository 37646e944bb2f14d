/*
 * Builds the links section of a community's details: a caption with the link count, then one row
 * per link with title, description, photo and an external-link icon. Tapping a row opens its url
 * through LinkProcessor, and the url is also the text offered for copying. Null or empty links
 * give null.
 */
package com.vk.profile.adapter.factory.details

import android.content.Context
import android.view.View
import com.vk.common.links.LinkProcessor
import com.vk.profile.adapter.BaseInfoItem
import com.vk.profile.adapter.items.CaptionItem
import com.vk.profile.adapter.items.details.ContactAndLinksItem
import com.dalsaza.lite.R
import com.dalsaza.lite.api.ExtendedCommunityProfile

internal class CommunityDetailsLinks(private val context: Context) : (ExtendedCommunityProfile) -> ArrayList<BaseInfoItem>? {

    override fun invoke(profile: ExtendedCommunityProfile): ArrayList<BaseInfoItem>? {
        return profile
            .links
            ?.takeIf { it.isNotEmpty() }
            ?.let { links ->
                val items = ArrayList<BaseInfoItem>()
                val captionItem = CaptionItem().apply {
                    caption = context.getString(R.string.profile_about_links)
                    // links is read from profile again with !!, relying on the takeIf above having
                    // found it non-null and non-empty.
                    count = profile.links!!.size
                }
                items.add(captionItem)
                // Rows follow the order of profile.links and come after the caption.
                profile.links!!.forEach { link ->
                    items.add(
                        ContactAndLinksItem(title = link.title, description = link.description, imageUrl = link.photo, iconResId = R.drawable.ic_externak_link_outline_28,
                            listener = View.OnClickListener {
                                LinkProcessor.open(context, link.url)
                            },
                            copyText = link.url,
                            refId = profile.profile.uid,
                            trackingName = "link",
                            sourceName = "group_info"
                        )
                    )
                }
                items
            }
    }
}
