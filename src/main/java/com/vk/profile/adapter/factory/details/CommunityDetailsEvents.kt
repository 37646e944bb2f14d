/*
 * Builds the events section for a community: a caption with the event count, then one row per
 * event. Each row shows the event's name, photo and a date text, and opens the event's profile on
 * tap. An empty or null list yields null.
 */
package com.vk.profile.adapter.factory.details

import android.content.Context
import android.view.View
import com.vk.core.util.TimeUtils
import com.vk.profile.adapter.BaseInfoItem
import com.vk.profile.adapter.items.CaptionItem
import com.vk.profile.adapter.items.details.ContactAndLinksItem
import com.vk.profile.ui.BaseProfileFragment
import com.dalsaza.lite.R
import com.dalsaza.lite.api.ExtendedCommunityProfile

internal class CommunityDetailsEvents(private val context: Context) : (ExtendedCommunityProfile) -> List<BaseInfoItem>? {

    override fun invoke(profile: ExtendedCommunityProfile): List<BaseInfoItem>? {
        return profile.events()?.takeIf { it.isNotEmpty() }?.let { events ->
            val items = mutableListOf<BaseInfoItem>()
            val captionItem = CaptionItem().apply {
                caption = context.getString(R.string.profile_about_events)
                count = events.size
            }
            items.add(captionItem)

            // One StringBuilder is reused across every event in the loop to build the range texts.
            val sb = StringBuilder()
            events.forEach { event ->
                val eventTitle = event.name
                val eventDate = event.photo
                // date is null when startTime is not positive, so the row then has no description.
                // A future start gives a range, and a past start gives the prefixed date string.
                val date =
                    event
                        .takeIf { it.startTime > 0 }
                        ?.let {
                            if (it.startTime > TimeUtils.currentTimeSeconds()) {
                                sb.let {
                                    // Clearing is needed because sb is shared. Without it, the
                                    // second upcoming event's text would begin with the first
                                    // event's text.
                                    it.setLength(0)

                                    it.append(TimeUtils.formatTime(event.startTime))
                                    // For example, a start of 2000 with a finish of 0 gives only
                                    // the start time, while a positive finish adds " - " and the
                                    // end time.
                                    if (event.finishTime > 0) {
                                        it.append(" - ")
                                        it.append(TimeUtils.formatTime(event.finishTime))
                                    }

                                    it.toString()
                                }
                            } else {
                                context.getString(R.string.date_with_prefix, TimeUtils.formatTime(event.startTime))
                            }
                        }
                items.add(
                    ContactAndLinksItem(
                        title = eventTitle,
                        description = date,
                        imageUrl = eventDate,
                        listener = View.OnClickListener {
                            // The profile screen gets the negated event id, so id 7 becomes -7.
                            BaseProfileFragment.Builder(-event.id)
                                .open(context)
                        },
                        refId = profile.profile.uid,
                        trackingName = "artist_event",
                        sourceName = "group_info"
                    )
                )
            }
            items
        }
    }
}
