/*
 * Binds a search result profile into a row and handles taps on the row and on its badge icon.
 * setProfileItem stores the SearchProfileItem, whose ref and query feed every stats report and
 * opened screen, and then binds its profile. onBind picks the subtitle, badge icon and image
 * rounding from the profile's "vkapp" extra and its friend state. A row tap opens an app or link
 * if the extra holds one, and otherwise records the profile as recent and opens its profile
 * screen. A badge tap opens the app or link, adds a friend, or opens a chat, and reports the
 * matching action.
 */
package com.vk.search.holder

import android.annotation.SuppressLint
import android.view.ViewGroup
import android.widget.ImageView
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.drawee.generic.RoundingParams
import com.vk.api.base.showToastError
import com.vk.api.execute.ExecuteSetSubscriptionStatus
import com.vk.api.search.SearchAddRecents
import com.vk.common.functions.VoidF1
import com.vk.common.links.openChat
import com.vk.core.extensions.withProgress
import com.vk.core.ui.themes.MilkshakeHelper
import com.vk.core.util.Screen
import com.vk.core.util.TimeUtils
import com.vk.dto.common.NamedActionLink
import com.vk.dto.common.data.ApiApplication
import com.vk.dto.discover.search.SearchProfileItem
import com.vk.dto.user.UserProfile
import com.vk.extensions.findView
import com.vk.extensions.hide
import com.vk.extensions.invisible
import com.vk.extensions.perform
import com.vk.extensions.show
import com.vk.log.L
import com.vk.profile.ui.BaseProfileFragment
import com.vk.search.SearchStatsTracker
import com.vk.search.SearchStatsTracker.Action
import com.vk.search.b.BaseSearchAdapter
import com.vk.webapp.helpers.AppsHelper
import com.dalsaza.lite.R
import com.dalsaza.lite.data.Analytics
import com.dalsaza.lite.ui.holder.UserHolder
import io.reactivex.functions.Consumer

class SearchHolder(
    private val adapter: BaseSearchAdapter,
    parent: ViewGroup,
    private val callback: ((UserProfile) -> Unit)? = null
) : UserHolder<UserProfile>(parent, if (MilkshakeHelper.isEnabled()) R.layout.discover_item_user_milshake else R.layout.item_search_user, true, false, false) {

    /**
     * The badge click checks its cases in the same order onBind uses to pick the icon: app, then
     * link, then add friend or join group when not a friend, then chat when messaging is allowed.
     * If none holds, the tap does nothing and nothing is reported.
     */
    private var badgeView: ImageView? = itemView.findView<ImageView>(R.id.self_desc) {
        val app = item.extras["vkapp"] as? ApiApplication
        if (app != null) {
            AppsHelper.openApp(itemView.context, app, ref = "search")
            reportAction(Action.OPEN_APP)
        } else {
            val link = item.extras["vkapp"] as? NamedActionLink
            if (link != null) {
                link.action?.let { it.perform(itemView.context, ref = profileItem?.ref) }
                reportAction(Action.TAP)
            } else if (!item.isFriend) {
                addToFriends(item)
                val action = if (item.isGroup()) Action.JOIN_GROUP else Action.ADD_FRIENDS
                reportAction(action)
            } else if (item.canWriteMessage()) {
                openChat(itemView.context, item.uid, true)
                reportAction(Action.SEND_MESSAGE)
            }
        }
    }

    /**
     * Set by setProfileItem; while it is null, reportAction sends nothing and the refs passed to
     * opened screens and requests are null.
     */
    private var profileItem: SearchProfileItem? = null

    init {
        setOnItemClick(object : VoidF1<UserProfile> {
            override fun accept(profile: UserProfile) {
                val app = item.extras["vkapp"] as? ApiApplication
                // An app or a link opens first; the profile opens only when neither did
                val opened = app?.let { AppsHelper.openApp(itemView.context, it, ref = "search") }
                    ?: (item.extras["vkapp"] as? NamedActionLink)?.action?.let { it.perform(itemView.context, ref = profileItem?.ref) }
                if (opened == null) {
                    item?.let {
                        // The recents request runs in the background, and its errors are swallowed
                        // so a failure never stops the profile from opening.
                        SearchAddRecents(it.uid).toObservable().subscribe(Consumer<Boolean> {
                            L.log("Profile successfully added to recents")
                        }, Consumer<Throwable> { })
                        // The callback runs before the profile screen is opened.
                        callback?.invoke(it)
                        val builder = BaseProfileFragment.Builder(it.uid)
                        builder.setRef(profileItem?.ref)
                        builder.setTrackCode(it.trackCode)
                        builder.open(parent.context)
                    }
                }
                // TAP is reported for every row tap, whether an app, a link or a profile was
                // opened.
                reportAction(Action.TAP)
            }
        })
    }

    /**
     * Reports the holder's current adapterPosition; a profile without an object type is reported
     * with UNKNOWN's type.
     */
    private fun reportAction(action: Action) {
        profileItem?.let {
            // The stored item must have a profile here, or !! throws.
            val profile = it.profile!!
            val type = profile.objectType?.type ?: UserProfile.ObjectType.UNKNOWN.type
            SearchStatsTracker.track(action, it.query, adapterPosition, type, profile.uid, it.ref)
        }
    }

    @SuppressLint("CheckResult")
    private fun addToFriends(profile: UserProfile?) {
        // A null profile sends no request.
        profile ?: return
        val status = ExecuteSetSubscriptionStatus.create(profile.uid, true)
        status.setRef(profileItem?.ref)
        status.setTrackCode(profile.trackCode)
        status.toObservable()
            .withProgress(itemView.context)
            .subscribe(Consumer {
                // On success, every SearchProfileItem in the adapter whose profile equals this one
                // is marked as a friend, so a later bind of that row shows the friend state
                // instead of the add icon; on failure an error toast is shown.
                getAdapter().update({ it is SearchProfileItem && profile == it.profile }, {
                    val searchItem = it as SearchProfileItem
                    searchItem.profile?.isFriend = true
                    searchItem
                })
            }, Consumer(Throwable::showToastError))
    }

    /**
     * Rows should be bound through this method and not by binding the profile directly, because
     * profileItem supplies the ref and query. If the item has no profile, the stored item is still
     * replaced but the view is not rebound.
     */
    fun setProfileItem(item: SearchProfileItem) {
        profileItem = item
        item.profile?.let(::bindItem)
    }

    override fun onBind(profile: UserProfile) {
        super.onBind(profile)
        // Subtitle priority: an HTML game app shows its description; any other app shows a vendor
        // prefix, " · " and profile.info, or nothing if info is blank; then a link's name; then
        // plain info. For example, a non-game app with info "Games" gives "<prefix> · Games".
        var desc: String? = (profile.extras["vkapp"] as? ApiApplication)?.let {
            if (it.isHtmlGame)
                it.description
            else if (!profile.info.isBlank())
                "${getString(if (MilkshakeHelper.isEnabled()) R.string.vk_app_vendor_prefix_short_none else R.string.vk_app_vendor_prefix_short)} · ${profile.info}"
            else
                null
        }

        if (desc == null)
            desc = (profile.extras["vkapp"] as? NamedActionLink)?.name

        if (desc == null && !profile.info.isBlank())
            desc = profile.info

        if (desc != null && mSubtitle != null) {
            mSubtitle?.text = desc
            mSubtitle?.show()
        } else {
            mSubtitle?.hide()
        }

        val rounding: RoundingParams
        // Rows with a "vkapp" extra get the app badge and a 10 dp rounded-corner image; all other
        // rows get a circular image.
        if (profile.extras.containsKey("vkapp") || profile.extras.containsKey("vkapp")) {
            badgeView?.show()
            badgeView?.setImageResource(R.drawable.ic_user_24)
            rounding = RoundingParams.fromCornersRadius(Screen.dp(10).toFloat())
            badgeView?.contentDescription = getString(R.string.vk_accessibility_application)
        } else {
            if (!profile.isFriend) {
                badgeView?.show()
                // A positive uid gets the add-friend icon; a zero or negative uid gets the
                // join-group icon.
                if (profile.uid > 0) {
                    badgeView?.setImageResource(R.drawable.ic_user_add_outline_24)
                    badgeView?.contentDescription = getString(R.string.vk_accessibility_add_to_friends)
                } else {
                    badgeView?.setImageResource(R.drawable.ic_users_add_outline_28)
                    badgeView?.contentDescription = getString(R.string.vk_accessibility_join_group)
                }
            } else if (profile.canWriteMessage()) {
                badgeView?.show()
                badgeView?.setImageResource(R.drawable.ic_send_24)
                badgeView?.contentDescription = getString(R.string.vk_accessibility_send_message)
            } else
                badgeView?.invisible()
            rounding = RoundingParams.asCircle()
        }

        // Rounding is set on every bind so that a recycled row does not keep the previous item's
        // shape. The cast requires the image to use a GenericDraweeHierarchy.
        val hierarchy = mImage.hierarchy as GenericDraweeHierarchy
        hierarchy.setRoundingParams(rounding)

        // Логируем просмотр рекомендации
        if ("search_people_rec" == profileItem?.ref) {
            // The event data includes the current time; the cache key leaves it out, so repeats
            // of the same profile are skipped.
            val appendData = "${profile.uid}|${TimeUtils.currentTimeSeconds()}||${profileItem?.ref}||${profile.trackCode}"
            val cacheKey = "friend_recomm_view${profile.uid}||${profileItem?.ref}||${profile.trackCode}"
            if (!Analytics.isCached(cacheKey)) {
                val event = Analytics.event("show_user_rec")
                event.important()
                event.unique()
                event.addParam("user_ids", appendData)
                event.send()
                Analytics.cache(cacheKey, 86400000L)
            }
        }
    }

    /**
     * Search rows are never selectable.
     */
    override fun canSelect(): Boolean {
        return false
    }

    /**
     * Used by addToFriends to update matching items once a friend request succeeds.
     */
    fun getAdapter() = adapter
}
