package com.vk.newsfeed.contracts

import android.location.Location
import android.view.View
import com.vk.core.util.Optional
import com.vk.dto.profile.Address
import com.vk.profile.ui.header.BaseHeaderView
import io.reactivex.Observable

/**
 * The profile screen as its presenter drives it; what only a community's screen does (its menu,
 * addresses, membership and the user's place) has nothing to do on a user's.
 */
interface ProfileContract<T> {
    fun bindProfile(profile: T)

    fun showContent()

    fun showLoading()

    /** Loads the profile again. */
    fun reload()

    /** Opens a section of the profile (such as "notification") from the given view. */
    fun openSection(view: View, section: String)

    fun showError(error: Throwable)

    /** The screen's context (null once it is gone). */
    fun getContext(): android.content.Context?

    /** The user's place, once asked for (empty when not known). */
    val locationObservable: Observable<Optional<Location>>
        get() = Observable.just(Optional(null))

    /** The header, while it is shown. */
    fun getHeaderView(): BaseHeaderView? = null

    /** Hears whether a full-screen cover shows over the screen (it wants the light status bar off). */
    val statusBarThemeObserver: ((Boolean) -> Unit)?
        get() = null

    fun onProfileLoaded(profile: T, location: Location?) {}

    fun updateProfile(profile: T) = bindProfile(profile)

    fun setLoading(loading: Boolean) = if (loading) showLoading() else showContent()

    fun showMenu(view: View, source: String?) {}

    fun showAddress(address: Address, showActionButton: Boolean) {}

    fun onGroupLeft() {}

    fun showLeaveInfo(ref: String?) {}

    fun showLeaveConfirmation(ref: String?) {}
}
