/*
 * Presents a community profile screen: it fetches the full community for the current location,
 * hands it to the view, keeps a cover model in step with the community's covers, then lets the
 * main-section strategy load its data. Join, leave and message-permission results are written into
 * the profile held by the base presenter, mirrored into Groups where membership changes, and
 * pushed back to the view. Details fetched by reloadProfile survive a later full load because
 * setProfile copies them onto a new profile of the same community. The cover model is built in
 * updateCover, toggled by header and fragment lifecycle callbacks, and released when replaced or
 * in onDestroy.
 */
package com.vk.profile.presenter

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.view.View
import base.helpers.global.events.ProfileEvent
import base.helpers.global.events.ProfileEvents
import com.vk.api.execute.ExecuteGetCommunityDetails
import com.vk.api.groups.GroupsAllowMessages
import com.vk.api.groups.GroupsDenyMessages
import com.vk.api.groups.GroupsJoin
import com.vk.api.groups.GroupsLeave
import com.vk.core.concurrent.VkExecutors
import com.vk.core.fragments.FragmentImpl
import com.vk.dto.profile.Address
import com.vk.im.engine.commands.groups.GroupsCanSendToMeChangeCmd
import com.vk.log.L
import com.vk.music.player.PlayerModel
import com.vk.newsfeed.contracts.ProfileContract
import com.vk.profile.data.cover.model.CommunityCoverModel
import com.vk.profile.data.d.CommunityMainSectionStrategy
import com.vk.profile.e.CommunityProfileTracker
import com.vk.profile.ui.community.CatchUpButtonController
import com.vk.profile.ui.community.CommunityFragment
import com.vk.profile.ui.community.CommunityParallax
import com.vk.profile.ui.cover.CoverDialog
import com.vk.profile.utils.CommunityExt
import com.vk.webapp.fragments.ReportFragment
import com.dalsaza.lite.api.ExtendedCommunityProfile
import com.dalsaza.lite.api.execute.GetFullCommunity
import com.dalsaza.lite.data.Analytics
import com.dalsaza.lite.data.Groups
import com.dalsaza.lite.im.ImEngineProvider
import com.dalsaza.lite.R
import com.vk.bridges.ImageViewer
import com.vk.bridges.ImageViewerBridge
import com.vk.core.util.ToastUtils
import com.vk.dto.common.Image
import com.vk.dto.common.ImageSize
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.android.schedulers.AndroidSchedulers

class CommunityPresenter(contract: ProfileContract<ExtendedCommunityProfile>, playerModel: PlayerModel)
    : BaseProfilePresenter<ExtendedCommunityProfile>(contract, playerModel) {
    override val sectionId: Int = 4
    override val mainSectionStrategy: CommunityMainSectionStrategy = CommunityMainSectionStrategy()
    /**
     * Null whenever the community has no usable cover, which is what hasCover and getCoverState
     * read.
     */
    private var coverModel: CommunityCoverModel? = null
    override fun getMainSectionEnabled() = false

    /**
     * Its snackbar is hidden when a cover dialog is attached and shown again on back press once no
     * dialogs remain.
     */
    private var catchUpButtonController: CatchUpButtonController? = null

    companion object {

    }

    /**
     * Each profile is first shown, used to refresh the cover and tracked with the negated uid, and
     * only then passed to the main section loader, so the view already has the profile while
     * section data loads. The request is subscribed on the IO scheduler and results reach
     * subscribers on the main thread.
     */
    private fun loadCommunity(location: Location?): Observable<ExtendedCommunityProfile> {
        return GetFullCommunity(uid, accessHash).apply {
            setLocation(location)
        }.toUiObservable()
                .map { it.profile }
                .doOnNext(Consumer {
                    view.onProfileLoaded(it, location)
                    updateCover(it)
                    CommunityProfileTracker.trackOpenGroup(-uid, analyticsSource)
                })
                .flatMap { loadMainSection(it) }
                .subscribeOn(VkExecutors.getIoScheduler())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * load runs before loadDataIfNeed, and the returned observable decides when the profile flows
     * on to subscribers.
     */
    private fun loadMainSection(profile: ExtendedCommunityProfile): Observable<ExtendedCommunityProfile> {
        mainSectionStrategy.load(profile)
        return mainSectionStrategy.loadDataIfNeed(profile)
    }

    /**
     * A missing or empty new model counts as no cover: it is released and the current model is
     * dropped. Otherwise the current model is kept when it matches (the new one is released) or
     * replaced when it differs, and whichever is kept gets the enabled flag and initialize on
     * every call.
     */
    private fun updateCover(profile: ExtendedCommunityProfile) {
        val coverList = profile.covers
        val newCoverModel = if (coverList.isNullOrEmpty()) {
            null
        } else {
            val createdModel = CommunityCoverModel.create(this, coverList)
            if (createdModel != null && !createdModel.isEmpty()) {
                createdModel
            } else {
                createdModel?.release()
                null
            }
        }

        if (newCoverModel == null) {
            coverModel?.release()
            coverModel = null

            // The dialog goes together with the model, so none stays open once hasCover turns
            // false.
            dialogs.filterIsInstance<CoverDialog>().firstOrNull()?.dismiss()

            return
        }

        if (coverModel == null) {
            coverModel = newCoverModel
        } else if (coverModel!!.isDifferentFrom(newCoverModel)) {
            coverModel?.release()
            coverModel = newCoverModel
        } else {
            newCoverModel.release()
        }

        coverModel?.enabled = profile.isCoverEnabled
        coverModel?.initialize()
    }

    @SuppressLint("CheckResult")
    override fun reloadProfile() {
        // Details are fetched only when the access type is not 1 and none are held; extra details
        // only when enabled and missing. Example: access type 1 with extra details enabled but
        // absent asks only for extra details. The base reload runs after the merge, or at once
        // when nothing is missing.
        val loadDetails = getProfile()?.accessType != 1 && getProfile()?.detailsList == null
        val loadExtraDetails = getProfile()?.isExtraDetailsEnabled == true && getProfile()?.extraDetails == null
        if (loadDetails || loadExtraDetails) {
            bindToView(ExecuteGetCommunityDetails((getProfile()?.profile?.uid ?: 0).unaryMinus(), loadDetails, loadExtraDetails).toObservable(), view)
                    .map {
                        if (it.detailsList != null) {
                            getProfile()?.detailsList = it.detailsList
                        }
                        if (it.extraDetails != null) {
                            getProfile()?.extraDetails = it.extraDetails
                        }
                    }
                    .subscribe { super.reloadProfile() }
        } else {
            super.reloadProfile()
        }
    }

    /** The community loaded again keeps the details that their own request brought for it. */
    override fun setProfile(profile: ExtendedCommunityProfile) {
        // Only a profile with the same uid inherits fields, and only those it lacks, so
        // reloadProfile does not ask for them again.
        getProfile()?.takeIf { it.profile.uid == profile.profile.uid }?.let {
            if (profile.detailsList == null) profile.detailsList = it.detailsList
            if (profile.extraDetails == null) profile.extraDetails = it.extraDetails
        }
        super.setProfile(profile)
    }

    fun showMenu(view: View, source: String?) {
        this.view.showMenu(view, source)
    }

    fun showAddress(address: Address, showActionButton: Boolean) {
        view.showAddress(address, showActionButton)
    }

    fun setCatchUpButtonController(controller: CatchUpButtonController?) {
        catchUpButtonController = controller
    }

    override fun onCoverDialogAttached(dialog: CoverDialog) {
        super.onCoverDialogAttached(dialog)
        catchUpButtonController?.hideSnackBar()
    }

    @SuppressLint("CheckResult")
    fun joinGroup(notifications: Boolean, subscription: String? = null) {
        val observable = Analytics.createSendAnalytics()
                .flatMap {
                    val join = GroupsJoin(uid.unaryMinus(), !notifications, subscription)
                    join.setSource(analyticsSource)
                    join.toObservable()
                }
                .doOnNext(ReloadGroupsAction)
        bindToView(observable, view)
                .subscribe(Consumer {
                    if (getProfile()?.memberStatus == 5) {
                        Groups.updateInvites()
                    }
                    val newStatus = if (notifications) 1 else 2

                    if (getProfile()?.closedType != 0) {
                        getProfile()?.memberStatus = if (getProfile()?.memberStatus == 5 || getProfile()!!.adminLevel > 0) {
                            newStatus
                        } else {
                            4
                        }
                    } else {
                        getProfile()?.memberStatus = newStatus
                    }
                    Groups.setMemberStatus(uid, getProfile()!!.memberStatus)
                    view.updateProfile(getProfile()!!)
                }, Consumer {
                    view.showError(it)
                })

        // Posted outside the callbacks, so it goes out whether or not the join succeeds.
        ProfileEvents.getInstance().post(ProfileEvent(uid, false))
    }

    override fun requestFullProfile() = loadCommunityWithLocation()

    /** The header is laid out: the live cover may start and play. */
    fun onHeaderReady() {
        coverModel?.initialSettings?.setValid(2, true)
        coverModel?.settings?.setValid(2, true)
    }

    /** Opens the community's photo in the image viewer. */
    fun openPhoto(context: Context) {
        val photo = getProfile()?.photo ?: return
        // The photo is the only image, opened at index 0 as one size entry of type x with zero
        // dimensions; the callback overrides nothing.
        ImageViewerBridge.instance.showImages(0, listOf(Image(listOf(ImageSize(photo, 0, 0, "x")))), context, object : ImageViewer.Callback {})
    }

    /** A tap on an empty photo: only the admins may set it (admin tells whether the user is one). */
    fun onPhotoClick(admin: Boolean) {
        if (!admin) ToastUtils.show(R.string.community_photo_admins_only)
    }

    fun getCoverModel(): CommunityCoverModel? {
        return coverModel
    }

    override fun onFragmentResumed(impl: FragmentImpl) {
        super.onFragmentResumed(impl)
        // Flag 5 follows the fragment: set on resume, cleared on pause.
        coverModel?.settings?.setValid(5, true)
    }

    override fun getOwnerId(): Int {
        // The loaded profile's uid wins; uid is the fallback before any profile is set.
        return getProfile()?.profile?.uid ?: uid
    }

    fun reportCommunity(context: Context) {
        ReportFragment.Builder().apply {
            setType("community")
            setOwnerId(getOwnerId())
        }.open(context)
    }

    override fun onFragmentPaused(impl: FragmentImpl) {
        super.onFragmentPaused(impl)
        coverModel?.settings?.setValid(5, false)
    }

    fun allowMessagesFromGroup(allowed: Boolean) {
        val request = if (allowed) {
            GroupsDenyMessages(getOwnerId()!!.unaryMinus()).toObservable()
        } else {
            GroupsAllowMessages(getOwnerId()!!.unaryMinus()).toObservable()
        }
        bindToView(request, view)
                .subscribe(Consumer {
                    // On success the stored flag is toggled, and the new value goes to the view
                    // and to the messaging engine with the non-negated owner id.
                    getProfile()?.let { profile ->
                        profile.isMessagesAllowed = !profile.isMessagesAllowed
                        view.updateProfile(profile)
                        ImEngineProvider.getEngine().submit(GroupsCanSendToMeChangeCmd(getOwnerId()!!, profile.isMessagesAllowed))
                    }
                }, Consumer { L.e(it) })
    }

    fun getCoverState(): String {
        return when {
            // hasCover is checked first, so a cover dialog without a model still reports
            // without_cover.
            !hasCover() -> "without_cover"
            isCoverDialogShown() -> "opened_live_cover"
            else -> "live_cover"
        }
    }

    fun setLoading(loading: Boolean) {
        view.setLoading(loading)
    }

    fun getParallax(): CommunityParallax? {
        // Null when the view is not a CommunityFragment.
        return (view as? CommunityFragment)?.parallax
    }

    @SuppressLint("CheckResult")
    fun leaveGroup(source: String?) {
        // Groups are reloaded before the subscriber resets the status to 0, and invites are
        // refreshed first when the user had status 5.
        val observable = GroupsLeave(uid.unaryMinus(), source).toObservable()
                .doOnNext(ReloadGroupsConsumer)
        bindToView(observable, view)
                .subscribe(Consumer {
                    if (getProfile()?.memberStatus == 5) {
                        Groups.updateInvites()
                    }
                    getProfile()?.memberStatus = 0
                    Groups.setMemberStatus(uid, getProfile()!!.memberStatus)

                    view.onGroupLeft()
                }, Consumer {
                    view.showError(it)
                })

        // Posted outside the callbacks, so it goes out whether or not leaving succeeds.
        ProfileEvents.getInstance().post(ProfileEvent(uid, true))
    }

    fun hasCover(): Boolean {
        return coverModel != null
    }

    fun sendMessage(ref: String? = null) {
        // closedType 0 or status 4 leaves at once; private or closed communities with leave info
        // show it; the rest ask for confirmation. Example: any nonzero closedType at status 1
        // without leave info shows the confirmation.
        getProfile()?.let { profile ->
            if (profile.closedType == 0 || profile.memberStatus == 4) {
                leaveGroup(ref)
            } else if (CommunityExt.isPrivateGroup(profile) && profile.leaveInfo != null) {
                view.showLeaveInfo(ref)
            } else if (CommunityExt.isClosedGroup(profile) && profile.leaveInfo != null) {
                view.showLeaveInfo(ref)
            } else {
                view.showLeaveConfirmation(ref)
            }
        }
    }

    fun isCoverDialogShown(): Boolean {
        // True when any attached dialog is a CoverDialog.
        return dialogs.filterIsInstance<CoverDialog>().firstOrNull() != null
    }

    fun loadCommunityWithLocation(): Observable<ExtendedCommunityProfile> {
        // Every location emission starts a full load; flatMap keeps earlier loads running, so
        // several can deliver profiles.
        return view.locationObservable
                .flatMap { loadCommunity(it.value) }
    }

    override fun onBackPressed(): Boolean {
        // The base result is returned unchanged; the snackbar reappears only when no dialog is
        // left.
        val catchUpButtonAnimated = super.onBackPressed()
        if (dialogs.isEmpty()) {
            catchUpButtonController?.showSnackBar()
        }
        return catchUpButtonAnimated
    }

    override fun onDestroy() {
        super.onDestroy()
        // The cover dialog is destroyed before the cover model is released.
        dialogs.filterIsInstance<CoverDialog>().firstOrNull()?.destroy()
        coverModel?.release()
    }

    /**
     * Both objects reload groups with true and ignore the value; join uses this one, leave the
     * other.
     */
    private object ReloadGroupsAction : Consumer<Boolean> {
        override fun accept(it: Boolean?) {
            Groups.reload(true)
        }
    }

    private object ReloadGroupsConsumer : Consumer<Boolean> {
        override fun accept(it: Boolean?) {
            Groups.reload(true)
        }
    }
}
