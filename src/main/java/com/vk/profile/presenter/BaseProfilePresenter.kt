package com.vk.profile.presenter

import android.content.Context
import android.os.Bundle
import com.dalsaza.lite.R
import com.dalsaza.lite.api.ExtendedUserProfile
import com.vk.api.base.ApiRequest
import com.vk.api.base.ApiUtils
import com.vk.core.util.AppContextHolder
import com.vk.core.util.ToastUtils
import com.vk.dto.music.MusicTrack
import com.vk.music.common.MusicPlaybackLaunchContext
import com.vk.music.player.PlayerModel
import com.vk.navigation.NavigatorKeys
import com.vk.newsfeed.contracts.ProfileContract
import com.vk.profile.data.d.MainSectionStrategy
import com.vk.profile.ui.BaseProfileFragment
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import org.json.JSONObject

/**
 * The profile screen's presenter: loads the full profile (requestFullProfile), binds it to the
 * screen, and runs what the profile's owner or a visitor does with it (status, blacklist, report,
 * unsubscribe, the status track).
 */
abstract class BaseProfilePresenter<T : ExtendedUserProfile>(val contract: ProfileContract<T>, private val model: PlayerModel) {
    /** The profile's id: a user's, or minus a community's. */
    var uid = 0
        protected set
    protected var trackCode: String? = null
    /** Fields asked for beyond the profile's own. */
    protected val additionalFields: String? = null
    /** The form of the full profile's answer that this screen reads. */
    protected val version = 1
    /** How many content tabs the screen shows. */
    protected var mTabCount = 0
    private var profile: T? = null
    protected val disposables = CompositeDisposable()

    abstract val mainSectionStrategy: MainSectionStrategy<T>

    open fun getMainSectionEnabled() = false

    abstract fun requestFullProfile(): Observable<T>

    fun getProfile() = profile

    fun setProfile(profile: T) {
        this.profile = profile
    }

    /** Takes the profile's id (and track code) from the screen's arguments or saved state. */
    open fun onRestoreState(savedInstanceState: Bundle?) {
        savedInstanceState ?: return
        uid = savedInstanceState.getInt(NavigatorKeys.ID, uid)
        trackCode = savedInstanceState.getString(BaseProfileFragment.TRACK_CODE, trackCode)
    }

    /** Loads the full profile and shows it; an error is told while a cached profile stays. */
    fun loadProfile(context: Context) {
        if (profile == null) contract.showLoading()
        disposables.add(requestFullProfile().subscribe({
            setProfile(it)
            contract.bindProfile(it)
            contract.showContent()
            checkEmptyState()
            refreshDetailsIfResumed(context)
        }, { ApiUtils.showError(context, it) }))
    }

    open fun refreshDetailsIfResumed(context: Context) {}

    open fun resetProfileCache() = contract.reload()

    protected open fun checkEmptyState() {}

    /** The screen shows no content tabs of its own, so there is none to hide. */
    protected fun hideTabs() {
        mTabCount = 0
    }

    private fun act(request: ApiRequest<JSONObject>, done: Int) {
        disposables.add(request.toUiObservable().subscribe({
            ToastUtils.show(done)
            contract.reload()
        }, { ApiUtils.showError(AppContextHolder.context, it) }))
    }

    /** Puts the profile on the blacklist, or takes it off. */
    fun setBlacklisted(blacklisted: Boolean) =
        act(ApiRequest<JSONObject>(if (blacklisted) "account.ban" else "account.unban").addParam("owner_id", uid), R.string.done)

    fun reportProfile(context: Context) =
        act(ApiRequest<JSONObject>("users.report").addParam("user_id", uid).addParam("type", "spam"), R.string.profile_reported)

    /** Stops following the profile (or takes back the friend request). */
    fun unsubscribe() = act(ApiRequest<JSONObject>("friends.delete").addParam("user_id", uid), R.string.done)

    /** Sets the status (from the status edit). */
    fun onTextEntered(text: String) = act(ApiRequest<JSONObject>("status.set").addParam("text", text), R.string.done)

    /** Plays the track of the profile's status. */
    fun playTrack(track: MusicTrack) = model.playTrack(track, listOf(track), MusicPlaybackLaunchContext(STATUS))

    open fun onDestroy() = disposables.clear()

    private companion object {
        const val STATUS = "status"
    }
}
