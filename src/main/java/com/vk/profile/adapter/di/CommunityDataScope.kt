package com.vk.profile.adapter.di

/** The community the screen shows, as its controllers' statistics name it. */
class CommunityDataScope(val communityId: Int)
