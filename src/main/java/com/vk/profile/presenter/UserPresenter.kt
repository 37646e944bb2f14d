/*
 * Presenter for a user's profile screen: it loads the full profile, caches it and binds a cached
 * or own-account copy on state restore. It also routes UI actions such as stories, calls, photos,
 * money transfer, gifts, posting, camera, subscription and the actions menu to their screens or
 * dialogs. The details bottom sheet is the main shared state. detailsSheet holds the sheet being
 * shown and infoAdapter is reused for its rows. A DismissListener registered with the navigation
 * delegate lets navigation hide the sheet. requestFullProfile feeds mainSectionStrategy and the
 * Friends user cache on each emitted profile, and turns trackEvents off after the first response.
 */
package com.vk.profile.presenter

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.friends.FriendsAddWithRecommendations
import com.vk.cameraui.CameraUI
import com.vk.cameraui.builder.CameraBuilder
import com.vk.common.subscribe.SubscribeHelper
import com.vk.core.dialogs.actionspopup.ActionsPopup
import com.vk.core.dialogs.alert.VkAlertDialog
import com.vk.core.dialogs.bottomsheet.ModalBottomSheet
import com.vk.core.ui.MilkshakeDecoration
import com.vk.core.ui.MilkshakeProvider
import com.vk.core.ui.themes.MilkshakeHelper
import com.vk.core.ui.themes.VKThemeHelper
import com.vk.core.util.toActivity
import com.vk.core.util.Screen
import com.vk.bridges.ImageViewer
import com.vk.bridges.ImageViewerBridge
import com.vk.dto.common.Image
import com.vk.hints.HintsManager
import com.vk.music.player.PlayerModel
import com.vk.navigation.Dismissed
import com.vk.navigation.NavigationDelegateProvider
import com.vk.newsfeed.contracts.ProfileContract
import com.vk.newsfeed.posting.PostingFragmentBuilder
import com.vk.profile.adapter.BaseInfoItem
import com.vk.profile.adapter.InfoItemsAdapter
import com.vk.profile.adapter.factory.info_items.UserDetailsItemsFactory
import com.vk.profile.data.d.UserMainSectionStrategy
import com.vk.profile.ui.e.DetailsContentSnapStrategy
import com.vk.profile.ui.photos.ProfileMainPhotosFragment
import com.vk.profile.utils.canSendMoney
import com.vk.profile.utils.isBlacklisted
import com.vk.profile.utils.toExtendedProfile
import com.vk.profile.utils.toUserProfile
import com.vk.stat.scheme.SchemeStat
import com.vk.stat.scheme.SchemeStatEx
import com.vk.stories.StoriesController
import com.vk.stories.StoryViewDialog
import com.vk.voip.VoipViewModel
import com.dalsaza.lite.R
import com.dalsaza.lite.api.ExtendedUserProfile
import com.dalsaza.lite.api.execute.GetFullUserProfile
import com.dalsaza.lite.auth.VKAccountManager
import com.dalsaza.lite.data.Friends
import com.dalsaza.lite.fragments.gifts.GiftsCatalogFragment
import com.dalsaza.lite.fragments.money.MoneyTransferPagerFragment
import io.reactivex.Observable

open class UserPresenter(contract: ProfileContract<ExtendedUserProfile>, model: PlayerModel) : BaseProfilePresenter<ExtendedUserProfile>(contract, model) {

    companion object {

        /**
         * Returns the same mutable map as actionItems, so a caller that changes it changes what
         * every lookup sees.
         */
        val items: HashMap<Int, ActionItem>
            get() {
                return actionItems
            }

        /**
         * Three entries keyed by id 100, 101 and 333, each pairing a title string, a tint colour
         * and an icon.
         */
        private val actionItems = hashMapOf<Int, ActionItem>().apply {
            put(100, ActionItem(R.string.open_full_profile, R.color.advice_dialog_icon,
                    R.drawable.ic_open_20))
            put(101, ActionItem(R.string.report, R.color.profile_red,
                    R.drawable.ic_reports_20))
            put(333, ActionItem(R.string.edit_profile, R.color.accent, R.drawable.ic_edit_20))
        }

        /**
         * Null for ids not in the table: findTitleRes(101) gives R.string.report, findTitleRes(5)
         * gives null.
         */
        fun findTitleRes(itemId: Int): Int? = items[itemId]?.titleRes

        fun containsItem(itemId: Int): Boolean = items.containsKey(itemId)

        /** The network's own administration page, which shows no status or online line. */
        fun isServiceProfile(uid: Int) = uid == 100

        /**
         * Holds resource ids only; callers resolve them against a context.
         */
        class ActionItem(val titleRes: Int, val colorRes: Int, val iconRes: Int)
    }

    private val mainSectionEnabled = true
    override val mainSectionStrategy = UserMainSectionStrategy()

    /**
     * Sent as track_events with each full-profile request; true only until the first response
     * arrives.
     */
    private var trackEvents = true
    private val infoAdapter = InfoItemsAdapter()
    /**
     * The details sheet currently shown, or null; refreshDetailsIfResumed reads it and the sheet's
     * own dismiss callback clears it.
     */
    private var detailsSheet: ModalBottomSheet? = null

    override fun getMainSectionEnabled(): Boolean {
        return mainSectionEnabled
    }

    inner class DismissListener : Dismissed {
        /**
         * Hides the sheet whatever the force flag is; does nothing when no sheet is open.
         */
        override fun onDismissRequest(force: Boolean) {
            detailsSheet?.hide()
        }
    }

    /**
     * Only contexts implementing NavigationDelegateProvider get the listener; for any other
     * context the call does nothing and navigation cannot close the sheet.
     */
    private fun registerDismissListener(context: Context, dismissed: Dismissed) {
        (context as? NavigationDelegateProvider)?.navigationDelegate?.addDismissed(dismissed)
    }

    private fun unregisterDismissListener(context: Context, dismissed: Dismissed) {
        (context as? NavigationDelegateProvider)?.navigationDelegate?.removeDismissed(dismissed)
    }

    /**
     * Rebuilds the details sheet from the current profile by closing it and opening a fresh one.
     * Acts only when the sheet exists, is showing and a profile is loaded.
     */
    override fun refreshDetailsIfResumed(context: Context) {
        if (detailsSheet != null && detailsSheet!!.isShowing && getProfile() != null) {
            detailsSheet!!.dismiss()
            openProfileDetailsDialog(context, getProfile()!!)
        }
    }

    /**
     * Starts the story viewer at the first story container. The view's context must resolve to an
     * activity, or the !! throws.
     */
    private fun showStories(view: View, extendedUserProfile: ExtendedUserProfile) {
        if (!extendedUserProfile.hasStories()) return

        val container = extendedUserProfile.stories[0]
        val context = view.context
        val dialog = StoryViewDialog(context.toActivity()!!,
                extendedUserProfile.stories, container.getUniqueId(), StoryViewListener(view),
                StoriesController.SourceType.PROFILE, SchemeStatEx.fromScreen(SchemeStat.EventScreen.PROFILE))
        dialog.show()
    }

    /**
     * Both popup items start a call to this profile and differ only in the third startCall
     * argument, which is true for the video item.
     */
    fun openCalls(view: View, profile: ExtendedUserProfile) {
        val builder = ActionsPopup.Builder(view, true, VKThemeHelper.resolveColor(R.attr.background_for_popup))
        builder.addItem(R.string.voip_call, VKThemeHelper.getTintedDrawable(R.drawable.ic_call_audio_24, R.attr.icon_tint)) {
            VoipViewModel.startCall(profile.profile, SchemeStatEx.fromScreen(SchemeStat.EventScreen.PROFILE), false, null)
        }
        builder.addItem(R.string.voip_call_video, VKThemeHelper.getTintedDrawable(R.drawable.ic_call_video_24, R.attr.icon_tint)) {
            VoipViewModel.startCall(profile.profile, SchemeStatEx.fromScreen(SchemeStat.EventScreen.PROFILE), true, null)
        }
        builder.show(false)
    }

    /** The profile photo, full screen in the image viewer. */
    fun openPhoto(photo: Image?) {
        // Returns without showing anything when the presenter's view is not a Fragment or has no
        // context yet.
        val context = (view as? androidx.fragment.app.Fragment)?.context ?: return
        // listOfNotNull turns a null photo into an empty list; index 0 starts the viewer at the
        // first image.
        ImageViewerBridge.get().showImages(0, listOfNotNull(photo), context, object : ImageViewer.Callback {})
    }

    /** The profile's photos: albums and photos (ProfileMainPhotosFragment). */
    fun openProfilePhotos(context: Context) = ProfileMainPhotosFragment.Builder(uid).open(context)

    /**
     * Builds and shows the details bottom sheet. Rows are set on the shared adapter first, and the
     * dismiss listener is registered before showing. detailsSheet is assigned only after show
     * returns, so the dismiss callback can compare against it.
     */
    fun openProfileDetailsDialog(context: Context, profile: ExtendedUserProfile) {

        // Replaces the rows any earlier sheet left in the reused adapter.
        infoAdapter.items = UserDetailsItemsFactory(context, this).createItems(profile)

        val dismissListener = DismissListener()

        registerDismissListener(context, dismissListener)

        val builder = ModalBottomSheet.Builder(context)
        builder.setTitle(R.string.title_details)
        builder.setBackgroundAttr(R.attr.background_content)

        val recyclerView = RecyclerView(context).apply {
            isFocusable = false
            id = R.id.recycler_view_inner
            adapter = infoAdapter
            layoutManager = object : LinearLayoutManager(context) {}
            addItemDecoration(MilkshakeDecoration().apply {
                setProvider(object : MilkshakeProvider {
                    fun getItemViewType(position: Int): Int {
                        return (infoAdapter.getItemAt(position) as BaseInfoItem).getViewType()
                    }

                    // Every row gets the same 4 dp offset, whatever its type.
                    override fun getItemOffset(position: Int): Int {
                        return Screen.dp(4)

                    }
                })
            })
        }
        builder.setContentView(recyclerView)
        builder.setContentSnapStrategy(DetailsContentSnapStrategy())
        builder.setExpanded(true)
        // Captured by the dismiss callback; null until show returns, then this sheet.
        var sheet: ModalBottomSheet? = null
        builder.setOnDismissListener {
            unregisterDismissListener(context, dismissListener)
            // Clears detailsSheet only if it still points at this sheet, so dismissing an old
            // sheet after a new one was opened keeps the new reference.
            if (detailsSheet === sheet) {
                detailsSheet = null
            }
        }
        sheet = builder.show()
        detailsSheet = sheet
    }

    fun openMoneyTransfer(context: Context, profile: ExtendedUserProfile) {
        // When money can be sent and HintsManager still wants the hint, the hint is shown instead
        // of the screen. Its primary action opens the same transfer screen and its secondary opens
        // the info page. The key string here and in the Builder must match.
        if (profile.canSendMoney() && HintsManager.shouldShowHint("profile:send_money_action")) {
            val text = context.getString(R.string.dialog_try_action)
            val hintsBuilder = HintsManager.Builder("profile:send_money_action", SendMoneyHint(profile, context, text))
            hintsBuilder.setIcon(R.drawable.ic_help, context.resources.getColor(R.color.blue_500))
            hintsBuilder.setSecondaryAction(ReadMoreHint(context, context.getString(R.string.money_transfer_read_more)))
            hintsBuilder.show(context.toActivity()!!)
        } else {
            // Same transfer screen as SendMoneyHint opens, built from the same three profile
            // fields.
            val fragment = MoneyTransferPagerFragment.Builder()
            fragment.setUid(profile.profile.uid)
            fragment.setMoneyTransferInfo(profile.moneyTransferInfo)
            fragment.setProfile(profile.profile)
            fragment.open(context)
        }
    }

    override fun requestFullProfile(): Observable<ExtendedUserProfile> {
        // Request carries uid, extra fields, version, source screen, track code and the current
        // trackEvents flag.
        val request = GetFullUserProfile(uid, additionalFields, version)
        request.addParam("ref", SchemeStatEx.fromScreen(SchemeStat.EventScreen.PROFILE))
        request.addParam("track_code", trackCode)
        request.addParam("track_events", trackEvents)
        return request.toUiObservable()
                .map {
                    // Set on every response, so only requests sent before the first response carry
                    // track_events as true.
                    trackEvents = false
                    it.profile
                }.doOnNext { extendedUserProfile ->

                    mainSectionStrategy.load(extendedUserProfile)
                    // Caches the user in Friends, the store onRestoreState looks users up in by
                    // uid.
                    Friends.putUser(extendedUserProfile.toUserProfile())
                }
    }

    fun openLiveCamera(context: Context) {
        val builder = CameraBuilder(SchemeStatEx.fromScreen(SchemeStat.EventScreen.PROFILE), "profile_button")
        builder.setAllowedStates(CameraUI.getLiveStates())
        builder.setState(CameraUI.States.LIVE)
        builder.open(context)
    }

    fun openNotifications(view: View) {
        this.view.openSection(view, "notification")
    }

    fun openPostingEditor(context: Context, profile: ExtendedUserProfile) {
        val builder = PostingFragmentBuilder.create()
        builder.setOwnerId(profile.profile.uid, true)
        builder.open(context)
    }

    fun openGiftsCatalog(context: Context, profile: ExtendedUserProfile, ref: String) {
        GiftsCatalogFragment.open(context, profile.profile, ref)
    }

    fun showActionsDialog(view: View, extendedUserProfile: ExtendedUserProfile) {
        val context = view.context
        // With neither blacklist nor stories, the profile is reported straight away. A blacklisted
        // non-follower without stories is unblocked at once, since isFollower is false there and
        // setBlacklisted gets false.
        if (extendedUserProfile.isBlacklisted() || extendedUserProfile.hasStories()) {
            if (extendedUserProfile.isBlacklisted() && !extendedUserProfile.isFollower && !extendedUserProfile.hasStories()) {
                setBlacklisted(extendedUserProfile.isFollower)
                return
            }
        } else {
            reportProfile(context)
            return
        }
        // Other cases get a list dialog whose handlers are matched by index, so each array and its
        // when branches must change together.
        val builder = VkAlertDialog.Builder(context)
        if (extendedUserProfile.isBlacklisted()) {
            // For example, a blacklisted follower with stories gets four items.
            if (extendedUserProfile.hasStories() && extendedUserProfile.isFollower) {
                val items = arrayOf(context.getString(R.string.profile_open_full_profile), context.getString(R.string.profile_report_profile), context.getString(R.string.profile_remove_from_blacklist), context.getString(R.string.profile_unsubscribe_to_profile))

                builder.setItems(items) { dialog, which ->
                    when (which) {
                        0 -> showStories(view, extendedUserProfile)
                        1 -> reportProfile(context)
                        2 -> setBlacklisted(false)
                        3 -> showConfirmDialog(context)
                    }
                }
            } else if (extendedUserProfile.hasStories() && !extendedUserProfile.isFollower) {
                val items = arrayOf(context.getString(R.string.profile_open_full_profile), context.getString(R.string.profile_unblock))

                builder.setItems(items) { dialog, which ->
                    when (which) {
                        0 -> showStories(view, extendedUserProfile)
                        1 -> setBlacklisted(false)
                    }
                }
            } else {
                // Reached by a blacklisted follower without stories; the non-follower no-story
                // case returned earlier.
                val items = arrayOf(context.getString(R.string.profile_report_profile), context.getString(R.string.profile_remove_from_blacklist), context.getString(R.string.profile_unsubscribe_to_profile))

                builder.setItems(items) { dialog, which ->
                    when (which) {
                        0 -> reportProfile(context)
                        1 -> setBlacklisted(false)
                        2 -> showConfirmDialog(context)
                    }
                }
            }
        } else {
            // Reached only when not blacklisted but with stories.
            val items = arrayOf(context.getString(R.string.profile_open_full_profile), context.getString(R.string.profile_report_profile))
            builder.setItems(items) { dialog, which ->
                when (which) {
                    0 -> showStories(view, extendedUserProfile)
                    1 -> reportProfile(context)
                }
            }
        }
        builder.show()
    }

    private fun showConfirmDialog(context: Context) {
        // Unsubscribe runs only on the positive button; cancel just closes the dialog.
        VkAlertDialog.Builder(context).setTitle(R.string.note).setMessage(R.string.profile_unsubscribe_to_profile_dialog_text).setPositiveButton(R.string.profile_unsubscribe_to_profile_dialog_btn_send) { dialog, which -> unsubscribe() }.setNegativeButton(R.string.cancel, null).show()
    }

    fun openCamera(context: Context) {
        CameraBuilder(SchemeStatEx.fromScreen(SchemeStat.EventScreen.PROFILE), "profile_button").open(context)
    }

    fun subscribeWithRecommendations(ref: String): FriendsAddWithRecommendations {
        val subscriber = SubscribeHelper.createSubscribeRequest(uid, ref)
        subscriber.setRef(SchemeStatEx.fromScreen(SchemeStat.EventScreen.PROFILE))
        subscriber.setTrackCode(trackCode)
        // Recommendations are requested when no profile is loaded yet, or when the loaded profile
        // has not hidden them.
        subscriber.setWithRecommendations(getProfile() == null || !getProfile()!!.recommendationsHidden)
        return subscriber
    }

    fun refreshProfile() {
        view.reload()
    }

    override fun onRestoreState(savedInstanceState: Bundle?) {
        super.onRestoreState(savedInstanceState)
        // With no profile after the base restore, a cached copy marked isFromCache is bound so
        // content shows before the network load. The loading indicator stays on if that copy is
        // not fully loaded.
        if (getProfile() == null) {
            val userProfile = Friends.getCachedUser(uid)
            if (userProfile != null) {
                val profile = userProfile.toExtendedProfile()
                profile.isFromCache = true
                view.bindProfile(profile)
                view.showContent()
                setProfile(profile)
                if (!profile.isLoaded()) {
                    view.showLoading()
                }
            }
            // For the own profile (uid of the current account, or 0) with milkshake enabled, binds
            // the account's profile, replacing any cached one bound just above.
            if (MilkshakeHelper.isEnabled() && (uid == VKAccountManager.getCurrent().getUid() || uid == 0)) {
                val profile = VKAccountManager.getCurrent().toUserProfile().toExtendedProfile()
                profile.isFromCache = true
                view.bindProfile(profile)
                view.showContent()
                setProfile(profile)
            }
        }
    }

    override fun resetProfileCache() {
        // Drops the profile's cached response before reloading, so the reload does not reuse it.
        if (getProfile() != null) {
            getProfile()!!.cachedResponse = null
        }
        view.reload()
    }

    protected override fun checkEmptyState() {
        // Tabs are hidden for zero or one tab: mTabCount 1 hides them, 2 keeps them.
        if (hasNoItems() || hasSingleTab()) {
            hideTabs()
        }
    }

    fun hasNoItems(): Boolean {
        return mTabCount <= 0
    }

    private fun hasSingleTab(): Boolean {
        return mTabCount == 1
    }
}
