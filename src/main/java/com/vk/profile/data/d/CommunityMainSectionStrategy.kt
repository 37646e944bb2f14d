package com.vk.profile.data.d

import com.dalsaza.lite.api.ExtendedCommunityProfile
import io.reactivex.Observable

/**
 * A community opens on the sections it chose (main_section, secondary_section), unless it is
 * closed to the user. The sections' content comes with the profile, so nothing more loads for it.
 */
class CommunityMainSectionStrategy : MainSectionStrategy<ExtendedCommunityProfile>() {
    override fun apply(profile: ExtendedCommunityProfile) {
        mainSection = if (profile.isClosed) -1 else profile.primarySection ?: -1
        secondarySection = if (profile.isClosed) -1 else profile.secondarySection
    }

    fun loadDataIfNeed(profile: ExtendedCommunityProfile): Observable<ExtendedCommunityProfile> = Observable.just(profile)
}
