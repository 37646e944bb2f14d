package com.vk.profile.adapter.factory.info_items

import android.content.Context
import com.vk.core.util.TimeUtils
import com.vk.profile.adapter.items.community.CommunityDetailsItem
import com.vk.profile.utils.CommunityExt
import com.dalsaza.lite.R
import com.dalsaza.lite.api.ExtendedCommunityProfile

/**
 * Builds the time row for a community, or null when the time is hidden or not set (zero or
 * negative), so the caller can skip the row.
 */
internal class CommunityTimeMapper(private val context: Context) : (ExtendedCommunityProfile) -> CommunityDetailsItem? {
    override fun invoke(profile: ExtendedCommunityProfile): CommunityDetailsItem? {
        return if (CommunityExt.isTimeVisible(profile) && profile.time > 0) {
            CommunityDetailsItem().apply {
                setIcon(R.drawable.ic_group_time_12)

                // A future time is shown as is; a past one is wrapped in the not_until string.
                text = if (profile.time > TimeUtils.currentTimeSeconds()) {
                    TimeUtils.formatTime(profile.time)
                } else {
                    context.getString(R.string.not_until, TimeUtils.formatTime(profile.time))
                }

                // Only a time still in the future can be opened
                if (profile.time > TimeUtils.currentTimeSeconds()) {
                    setOnClickListener { CommunityExt.openCommunityTime(profile, it.context) }
                }
            }
        } else {
            null
        }
    }
}
