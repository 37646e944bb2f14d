package com.vk.dto.newsfeed.entries

import com.vk.dto.user.UserProfile

/** The data a block of recommended profiles keeps on how it was shown: when (seconds) and from where. */
abstract class AbstractProfilesRecommendations {
    val trackData = TrackData()

    class TrackData {
        var time = 0
        var ref: String? = null
    }
}

/** A news feed block of profiles recommended to the user, under its title. */
class ProfilesRecommendations(val title: String, val profiles: List<UserProfile>) : AbstractProfilesRecommendations()
