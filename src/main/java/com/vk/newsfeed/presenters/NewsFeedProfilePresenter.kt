package com.vk.newsfeed.presenters

/** A profile's presenter as the profile's content lists see it: whose profile, and where it was opened from. */
interface NewsFeedProfilePresenter {
    fun getOwnerId(): Int

    fun getRef(): String?
}
