/*
 * Builds the status row when CommunityExt.isStatusVisible allows it, showing the activity text or
 * a placeholder title when activity is empty. A tap does one of two exclusive things: it plays the
 * attached audio status, or it opens the edit dialog and sends a "status"/"edit" event.
 */
package com.vk.profile.adapter.factory.info_items

import android.content.Context
import android.text.TextUtils
import android.view.View

import com.vk.profile.adapter.items.community.CommunityDetailsItem
import com.vk.profile.presenter.CommunityPresenter
import com.vk.profile.e.CommunityScreenEvent
import com.vk.profile.ui.f.showEditDialog
import com.vk.profile.utils.CommunityExt
import com.dalsaza.lite.R
import com.dalsaza.lite.api.ExtendedCommunityProfile

internal class StatusInfoFunction(private val context: Context, private val presenter: CommunityPresenter) : (ExtendedCommunityProfile) -> CommunityDetailsItem? {
    override fun invoke(community: ExtendedCommunityProfile): CommunityDetailsItem? {
        if (!CommunityExt.isStatusVisible(community)) return null
        val item = CommunityDetailsItem()
        item.setIcon(R.drawable.ic_status_21)
        // Emptiness is tested on activity, while the displayed text comes from activityText.
        val text = if(TextUtils.isEmpty(community.activity)) context.getString(R.string.profile_status_empty_title) else community.activityText
        item.text = text
        item.setOnClickListener(View.OnClickListener {
            // An audio status takes precedence, so the tap plays it and never offers editing.
            if (community.audioStatus != null) {
                presenter.playTrack(community.audioStatus)
                return@OnClickListener
            } else {
                var context = context
                // The dialog is seeded with the current raw activity, and the event is sent right
                // after the dialog is shown.
                showEditDialog(context, presenter, community.activity)
                val tracker = CommunityScreenEvent(community.profile.uid)
                tracker.setType("status")
                tracker.setAction("edit")
                tracker.send()
            }
        })
        return item
    }
}
