package com.vk.profile.data.d

import com.dalsaza.lite.api.ExtendedCommunityProfile
import com.vk.profile.data.mainCounter
import com.vk.profile.data.isCounterEmpty
import io.reactivex.Observable

/**
 * A community opens on its main counter's section, unless that is empty or the community closed
 * to the user; it has no second one. The section's content comes with the profile, so nothing more
 * loads for it.
 */
class CommunityMainSectionStrategy : MainSectionStrategy<ExtendedCommunityProfile>() {
    override fun apply(profile: ExtendedCommunityProfile) {
        mainSection = if (!isCounterEmpty(profile, mainCounter) && !profile.isClosed) mainCounter.sectionId else -1
        secondarySection = -1
    }

    fun loadDataIfNeed(profile: ExtendedCommunityProfile): Observable<ExtendedCommunityProfile> = Observable.just(profile)
}
