/*
 * Chooses profile sections for a user: the main counter's section becomes the main section only
 * when that counter is non-empty and the profile is not closed, otherwise -1. The secondary
 * section is always -1.
 */
package com.vk.profile.data.d;

import com.vk.profile.data.ProfileCountersKt;
import com.dalsaza.lite.api.ExtendedUserProfile;

public final class UserMainSectionStrategy extends MainSectionStrategy<ExtendedUserProfile> {

    public void apply(ExtendedUserProfile extendedUserProfile) {
        setMainSection(!ProfileCountersKt.isCounterEmpty(extendedUserProfile, ProfileCountersKt.getMainCounter()) && !extendedUserProfile.isClosed ? ProfileCountersKt.getMainCounter().getSectionId() : -1);
        setSecondarySection(-1);
    }
}
