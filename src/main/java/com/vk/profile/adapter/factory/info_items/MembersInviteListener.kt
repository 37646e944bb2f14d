/*
 * Invite button handler that opens the member list for the captured profile through the outer
 * function's factory and presenter, passing true.
 */
package com.vk.profile.adapter.factory.info_items

import android.view.View

import com.dalsaza.lite.api.ExtendedCommunityProfile

internal class MembersInviteListener(private val outer: MembersInfoFunction, private val profile: ExtendedCommunityProfile): View.OnClickListener {
    override fun onClick(view: View?) {
        outer.factory.openMembers(profile, outer.presenter, true)
    }
}
