/*
 * Makes the date row for a community that is an event. It returns null otherwise, or when time is
 * not positive. Upcoming events show a start-to-end range and open the event time on tap. Past
 * events show the start with a prefix string.
 */
package com.vk.profile.adapter.factory.details

import android.content.Context
import android.view.View
import com.vk.core.util.TimeUtils
import com.vk.profile.adapter.items.details.DetailsInfoItem
import com.vk.profile.utils.CommunityExt
import com.dalsaza.lite.R
import com.dalsaza.lite.api.ExtendedCommunityProfile

internal class CommunityDetailsDate(private val context: Context) : (ExtendedCommunityProfile) -> DetailsInfoItem? {

    override fun invoke(profile: ExtendedCommunityProfile): DetailsInfoItem? {
        return if (CommunityExt.isEvent(profile) && profile.time > 0) {
            DetailsInfoItem().apply {
                // time is compared with the current time in seconds. For example, a start of 1000
                // against a current time of 900 takes the range branch.
                val title = if (profile.time > TimeUtils.currentTimeSeconds()) {
                    buildString {
                        if (profile.time > 0) {
                            append(TimeUtils.formatTime(profile.time))
                        }
                        // The end part is added only for a positive eventEndTime, which is
                        // narrowed to Int for formatting; a start-only text has no dash.
                        if (profile.eventEndTime > 0) {
                            append(" - ")
                            append(TimeUtils.formatTime(profile.eventEndTime.toInt()))
                        }
                        setOnClickListener(View.OnClickListener { CommunityExt.openCommunityTime(profile, it.context) })
                    }
                } else {
                    context.getString(R.string.date_with_prefix, TimeUtils.formatTime(profile.time))
                }
                setText(title)

                setIcon(R.drawable.ic_calendar_outline_24)
                setCopyable(true)
                setOwnerId(profile.profile.uid)
                setTrackingName("group_info")
                setRefId("event_date")
            }
        } else {
            null
        }
    }
}
