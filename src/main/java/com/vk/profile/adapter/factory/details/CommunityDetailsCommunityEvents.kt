/*
 * Builds the community events section. It starts with a caption whose count is the events' total
 * and whose tap opens the full events list. Then comes one row per event with its name, formatted
 * date and photo. Null or empty events produce null.
 */
package com.vk.profile.adapter.factory.details

import android.content.Context
import android.view.View
import com.vk.bridges.UsersBridgeProvider
import com.vk.profile.adapter.BaseInfoItem
import com.vk.profile.adapter.items.CaptionItem
import com.vk.profile.adapter.items.details.ContactAndLinksItem
import com.vk.profile.adapter.items.events.EventItem
import com.vk.profile.ui.community.CommunityEventsFragment
import com.dalsaza.lite.R
import com.dalsaza.lite.api.ExtendedCommunityProfile

internal class CommunityDetailsCommunityEvents(private val context: Context) : (ExtendedCommunityProfile) -> ArrayList<BaseInfoItem>? {

    override fun invoke(profile: ExtendedCommunityProfile): ArrayList<BaseInfoItem>? {
        val eventsCommunity = profile.communityEvents
        return eventsCommunity?.takeIf { it.isNotEmpty() }?.let { events ->
            val items = ArrayList<BaseInfoItem>()
            val captionItem = CaptionItem().apply {
                caption = context.getString(R.string.profile_about_events)
                // The count uses total rather than the number of loaded events.
                count = profile.communityEvents.total
                actionListener = View.OnClickListener {
                    // Both the events screen and each event's profile receive negated ids, so uid
                    // 5 is passed as -5.
                    CommunityEventsFragment
                        .Builder(-profile.profile.uid)
                        .open(context)
                }
            }
            items.add(captionItem)
            // The !! relies on the takeIf check above having already found the list non-null.
            profile.communityEvents!!.forEach { event ->
                val eventTitle = event.name
                val eventDate = EventItem.formatDate(event)
                items.add(
                    ContactAndLinksItem(
                        title = eventTitle,
                        description = eventDate,
                        imageUrl = event.photo,
                        listener = View.OnClickListener { UsersBridgeProvider.get().openProfile(context, -event.id) },
                        trackingName = "events",
                        sourceName = "group_info"
                    )
                )
            }
            items
        }
    }
}
