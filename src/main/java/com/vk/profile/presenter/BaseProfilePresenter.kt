package com.vk.profile.presenter

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import com.dalsaza.lite.R
import com.dalsaza.lite.api.ExtendedUserProfile
import com.vk.api.base.ApiRequest
import com.vk.api.base.ApiUtils
import com.vk.core.fragments.FragmentImpl
import com.vk.core.util.AppContextHolder
import com.vk.core.util.ToastUtils
import com.vk.dto.music.MusicTrack
import com.vk.music.common.MusicPlaybackLaunchContext
import com.vk.music.player.PlayerModel
import com.vk.navigation.NavigatorKeys
import com.vk.newsfeed.contracts.ProfileContract
import com.vk.profile.data.d.MainSectionStrategy
import com.vk.profile.data.chatsCounter
import com.vk.profile.data.eventsCounter
import com.vk.profile.data.photos
import com.vk.profile.ui.community.CommunityChatsFragment
import com.vk.profile.ui.community.CommunityEventsFragment
import com.vk.profile.ui.photos.ProfileMainPhotosFragment
import com.vk.newsfeed.presenters.NewsFeedProfilePresenter
import com.dalsaza.lite.general.fragments.WebViewFragment
import com.vk.webapp.VkUiFragment
import com.vk.webapp.fragments.ReportFragment
import com.vk.profile.ui.BaseProfileFragment
import com.vk.profile.ui.cover.CoverDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import org.json.JSONObject

/**
 * The profile screen's presenter: loads the full profile (requestFullProfile), binds it to the
 * screen, and runs what the profile's owner or a visitor does with it (status, blacklist, report,
 * unsubscribe, the status track).
 */
abstract class BaseProfilePresenter<T : ExtendedUserProfile>(val view: ProfileContract<T>, private val model: PlayerModel) : NewsFeedProfilePresenter {
    /** The profile's id: a user's, or minus a community's. */
    var uid = 0
        protected set
    protected var trackCode: String? = null
    /** The key that opens a community reached by a private link (no link of this build carries one). */
    protected val accessHash: String? = null
    /** Where the profile was opened from, for the statistics. */
    protected var analyticsSource: String? = null
    /** The dialogs shown over the screen (a live cover's), newest last. */
    val dialogs = ArrayList<Dialog>()
    /** The profile's section of the app, for the statistics. */
    open val sectionId = 0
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

    open fun setProfile(profile: T) {
        this.profile = profile
    }

    /** Takes the profile's id (and track code) from the screen's arguments or saved state. */
    open fun onRestoreState(savedInstanceState: Bundle?) {
        savedInstanceState ?: return
        uid = savedInstanceState.getInt(NavigatorKeys.ID, uid)
        trackCode = savedInstanceState.getString(BaseProfileFragment.TRACK_CODE, trackCode)
        analyticsSource = savedInstanceState.getString(BaseProfileFragment.REF, analyticsSource)
    }

    override fun getRef() = analyticsSource

    override fun getOwnerId() = uid

    /** 1: the whole profile; 0 would show only its photos, videos and audio. */
    fun displayMode() = 1

    /** The sections the user chose not to see (none: there is no such setting). */
    fun hiddenCounters() = emptySet<Int>()

    /** Photos in a row of the photos block, at least. */
    fun getMinItemsInRow() = 3

    fun audioPlayer() = model

    /** Plays the profile's tracks from the one of the id. */
    fun openPlaylist(trackId: Int) {
        val tracks = profile?.audios.orEmpty()
        tracks.firstOrNull { it.id == trackId }?.let { model.playTrack(it, tracks, MusicPlaybackLaunchContext(AUDIOS)) }
    }

    /** Opens the whole of a content section, by its counter's key: the photos', events' or chats' screen, or the site's page of the section. */
    fun openSection(key: String) {
        val context = view.getContext() ?: return
        when (key) {
            photos().key -> ProfileMainPhotosFragment.Builder(uid).open(context)
            eventsCounter().key -> CommunityEventsFragment.Builder(-uid).open(context)
            chatsCounter().key -> CommunityChatsFragment.Builder(-uid, profile?.adminLevel ?: 0).open(context)
            else -> WebViewFragment.Builder("https://${VkUiFragment.getVkUiHost()}/$key$uid").open(context)
        }
    }

    /** The photos block's title opens all the photos. */
    fun onHeaderClick(context: Context, profile: ExtendedUserProfile) = ProfileMainPhotosFragment.Builder(profile.profile.uid).open(context)

    fun onAddPhotoClick(context: Context, profile: ExtendedUserProfile) = onHeaderClick(context, profile)

    /** Loads the full profile and shows it; an error is told while a cached profile stays. */
    fun loadProfile(context: Context) {
        if (profile == null) view.showLoading()
        disposables.add(requestFullProfile().subscribe({
            setProfile(it)
            view.bindProfile(it)
            view.showContent()
            checkEmptyState()
            refreshDetailsIfResumed(context)
        }, { ApiUtils.showError(context, it) }))
    }

    /** Loads the profile again. */
    open fun reloadProfile() = view.reload()

    /** The observable's results come to the screen on the main thread, while this presenter lives. */
    fun <R> bindToView(observable: Observable<R>, view: ProfileContract<T>): Observable<R> =
        observable.observeOn(AndroidSchedulers.mainThread()).doOnSubscribe { disposables.add(it) }

    /** Shows a live cover's dialog over the screen, until it is dismissed. */
    open fun onCoverDialogAttached(dialog: CoverDialog) {
        dialogs.add(dialog)
        dialog.setOnCancelListener { dialogs.remove(dialog) }
        dialog.show()
    }

    open fun onFragmentResumed(impl: FragmentImpl) {}

    open fun onFragmentPaused(impl: FragmentImpl) {}

    /** Back closes the newest dialog, if one shows: then it is handled here. */
    open fun onBackPressed(): Boolean {
        val dialog = dialogs.removeLastOrNull() ?: return false
        dialog.dismiss()
        return true
    }

    open fun refreshDetailsIfResumed(context: Context) {}

    open fun resetProfileCache() = view.reload()

    protected open fun checkEmptyState() {}

    /** The screen shows no content tabs of its own, so there is none to hide. */
    protected fun hideTabs() {
        mTabCount = 0
    }

    private fun act(request: ApiRequest<JSONObject>, done: Int) {
        disposables.add(request.toUiObservable().subscribe({
            ToastUtils.show(done)
            view.reload()
        }, { ApiUtils.showError(AppContextHolder.context, it) }))
    }

    /** Puts the profile on the blacklist, or takes it off. */
    fun setBlacklisted(blacklisted: Boolean) =
        act(ApiRequest<JSONObject>(if (blacklisted) "account.ban" else "account.unban").addParam("owner_id", uid), R.string.done)

    /** Opens the report page for the user, as the other reports do. */
    fun reportProfile(context: Context) = ReportFragment.Builder().setType("user").setOwnerId(uid).open(context)

    /** Stops following the profile (or takes back the friend request). */
    fun unsubscribe() = act(ApiRequest<JSONObject>("friends.delete").addParam("user_id", uid), R.string.done)

    /** Sets the status (from the status edit). */
    fun onTextEntered(text: String) = act(ApiRequest<JSONObject>("status.set").addParam("text", text), R.string.done)

    /** Plays the track of the profile's status. */
    fun playTrack(track: MusicTrack) = model.playTrack(track, listOf(track), MusicPlaybackLaunchContext(STATUS))

    open fun onDestroy() = disposables.clear()

    private companion object {
        const val STATUS = "status"
        const val AUDIOS = "audios"
    }
}
