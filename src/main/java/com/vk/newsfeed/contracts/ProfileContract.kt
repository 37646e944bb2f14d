package com.vk.newsfeed.contracts

import android.view.View

/** The profile screen as its presenter drives it. */
interface ProfileContract<T> {
    fun bindProfile(profile: T)

    fun showContent()

    fun showLoading()

    /** Loads the profile again. */
    fun reload()

    /** Opens a section of the profile (such as "notification") from the given view. */
    fun openSection(view: View, section: String)
}
