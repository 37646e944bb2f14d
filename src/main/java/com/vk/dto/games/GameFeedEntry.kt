package com.vk.dto.games

import com.vk.dto.common.data.ApiApplication
import com.vk.dto.user.UserProfile

/** A friend's recent event in a game: who, in which game, what (its text) and when. */
class GameFeedEntry(@JvmField val user: UserProfile, @JvmField val app: ApiApplication, @JvmField val text: String, @JvmField val date: Int)
