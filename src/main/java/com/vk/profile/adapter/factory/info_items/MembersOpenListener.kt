/*
 * Row click handler that opens the member list through the outer function's factory and presenter,
 * without the true flag the invite listener passes.
 */
package com.vk.profile.adapter.factory.info_items

import android.view.View

import com.dalsaza.lite.api.ExtendedCommunityProfile

internal class MembersOpenListener(private val outer: MembersInfoFunction, private val profile: ExtendedCommunityProfile): View.OnClickListener {
    override fun onClick(view: View?) {
        outer.factory.openMembers(profile, outer.presenter)
    }
}
