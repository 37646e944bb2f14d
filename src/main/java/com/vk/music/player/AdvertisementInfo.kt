package com.vk.music.player

/** The ad that plays, as the player's screens show it. */
class AdvertisementInfo(val duration: Int)
