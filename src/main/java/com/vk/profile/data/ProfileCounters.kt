package com.vk.profile.data

import com.dalsaza.lite.api.ExtendedUserProfile

/** A counter of the profile's counters (as the API names it) and the content section it opens. */
class ProfileCounter(val name: String, val sectionId: Int)

/** The counter of a user's main section: the photos. */
val mainCounter = ProfileCounter("photos", 1)

fun isCounterEmpty(profile: ExtendedUserProfile, counter: ProfileCounter) = (profile.counters[counter.name] ?: 0) == 0
