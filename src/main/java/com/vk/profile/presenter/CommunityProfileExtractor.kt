/*
 * Provides one stateless Rx mapping function that turns a full profile result into just its
 * community profile, for use in reactive map steps.
 */
package com.vk.profile.presenter

import com.dalsaza.lite.api.ExtendedCommunityProfile
import com.dalsaza.lite.api.execute.GetFullProfile

import io.reactivex.functions.Function

/**
 * Unwraps the community profile from a full profile response.
 */
internal object CommunityProfileExtractor : Function<GetFullProfile.Result<ExtendedCommunityProfile>, ExtendedCommunityProfile> {

    override fun apply(t: GetFullProfile.Result<ExtendedCommunityProfile>): ExtendedCommunityProfile {
        // Returns the result's profile reference unchanged, without building a new object.
        return t.profile
    }

}
