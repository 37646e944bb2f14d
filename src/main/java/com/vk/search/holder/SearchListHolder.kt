/*
 * Shows a horizontal, scrollable row of profile entries inside a single cell of an outer list. The
 * outer holder's item view is itself a RecyclerView, and bind passes the profiles and query to an
 * inner adapter, which replaces its whole list and redraws it. Each inner Holder shows an avatar,
 * a name and a verification icon. When the tapped entry has a profile, the tap opens the app or
 * link attached to it; if neither applies, it opens the profile page, adds the profile to recents
 * and calls onItemClick. Tap statistics are sent either way.
 */
package com.vk.search.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.drawee.generic.RoundingParams
import com.vk.api.search.SearchAddRecents
import com.vk.core.ui.themes.MilkshakeHelper
import com.vk.core.util.Screen
import com.vk.core.utils.VerifyInfoHelper
import com.vk.dto.common.NamedActionLink
import com.vk.dto.common.data.ApiApplication
import com.vk.dto.discover.search.SearchProfileItem
import com.vk.dto.discover.search.SearchProfileListItem
import com.vk.dto.user.UserProfile
import com.vk.extensions.perform
import com.vk.extensions.findView
import com.vk.imageloader.view.VKImageView
import com.vk.log.L
import com.vk.profile.ui.BaseProfileFragment
import com.vk.search.SearchStatsTracker
import com.vk.webapp.helpers.AppsHelper

/**
 * onItemClick is optional and is called only when a tap ends on the profile page route, not when
 * an attached app or link handles it.
 */
class SearchListHolder(group: ViewGroup,
                       private val onItemClick: ((UserProfile) -> Unit)? = null) : RecyclerView.ViewHolder(RecyclerView(group.context)) {

    private val adapter = SearchListAdapter()

    init {
        with(itemView as RecyclerView) {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            // With clipToPadding off, items scroll through the side padding instead of being cut
            // at its edge.
            clipToPadding = false
            // The padding is the side padding dimension minus 12dp, floored at zero. For example,
            // a 20dp dimension gives 8dp on each side, and a 10dp dimension gives 0.
            val padding = Math.max(0, context.resources.getDimension(R.dimen.search_list_side_padding).toInt() - Screen.dp(12))
            itemView.setPadding(padding, 0, padding, 0)
            adapter = this@SearchListHolder.adapter
        }
    }

    fun bind(item: SearchProfileListItem) {
        adapter.setItems(item.profiles(), item.query())
    }

    private inner class SearchListAdapter : RecyclerView.Adapter<SearchListHolder.Holder>() {

        /**
         * This stays null until the first setItems call, so getItemCount reports 0 and no inner
         * holders are bound before then.
         */
        private var items: List<SearchProfileItem>? = null

        private var query: String? = null

        override fun getItemCount() = items?.size ?: 0

        override fun onBindViewHolder(h: SearchListHolder.Holder, pos: Int) {
            h.bind(items?.get(pos), query)
        }

        override fun onCreateViewHolder(parent: ViewGroup, type: Int) = Holder(parent)

        fun setItems(items: List<SearchProfileItem>, query: String?) {
            this.items = items
            this.query = query
            // The whole row is refreshed without diffing, so every visible entry is rebound.
            notifyDataSetChanged()
        }
    }

    /**
     * The layout variant is chosen when the holder is created, so a later change in
     * MilkshakeHelper.isEnabled() only affects newly created holders.
     */
    private inner class Holder(group: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(group.context).inflate(if (MilkshakeHelper.isEnabled()) R.layout.discover_search_profile_item_milkshake else R.layout.discover_search_profile_item, group, false)) {

        private val image = itemView.findView<VKImageView>(R.id.avatar)

        private val icon = itemView.findView<ImageView>(R.id.verified)

        private val title = itemView.findView<TextView>(R.id.search_profile_name)

        /**
         * bind sets this and the click listener reads it. While it is null, taps do nothing.
         */
        private var item: SearchProfileItem? = null

        private var query: String? = null

        init {
            itemView.setOnClickListener {
                item?.let {

                    val profile = it.profile

                    profile?.let {

                        // A profile may carry a mini app or a link; they are opened instead of the profile page
                        val app = profile.extras["vkapp"] as? ApiApplication
                        // The result of openApp serves only as a marker. A non-null result means
                        // the app route handled the tap.
                        val openAppIntent = app?.let {
                            AppsHelper.openApp(itemView.context, it, ref = "search")
                        }

                        // If the "vkapp" extra is not an ApiApplication, the same entry is tried
                        // as a NamedActionLink and its action is performed.
                        val openDashIntent = openAppIntent ?: (profile.extras["vkapp"] as? NamedActionLink)?.action?.let { action ->
                            action.perform(itemView.context)
                        }

                        when {
                            openDashIntent != null -> {
                            }
                            else -> {
                                // This is reached only when neither an app nor a link action
                                // produced a result.
                                BaseProfileFragment.Builder(profile.uid).apply {
                                    setQuery(query)
                                }.open(group.context)
                                // Adding to recents is fire-and-forget: success is only logged and
                                // errors go to L.e.
                                SearchAddRecents(profile.uid).toObservable()
                                        .subscribe({ L.log("Profile successfully added to recents") },
                                                L::e)
                                onItemClick?.invoke(profile)
                            }
                        }

                        // This runs for both routes, so every tap on an entry with a profile is
                        // counted.
                        sendTapStats()
                    }
                }
            }
        }

        /**
         * This is called only from the click path after profile was found non-null. It reports the
         * query and ref stored on the item, not the adapter's query, and uses the UNKNOWN type
         * when objectType is null.
         */
        private fun sendTapStats() {
            item?.let {
                val profile = it.profile!!
                val objectType =
                        (profile.objectType?.type ?: UserProfile.ObjectType.UNKNOWN.type)
                SearchStatsTracker.track(
                        SearchStatsTracker.Action.TAP,
                        it.query, adapterPosition, objectType,
                        profile.uid,
                        it.ref)
            }
        }

        /**
         * With a null item or profile, the cell is blanked. The icon becomes INVISIBLE rather than
         * GONE, so the layout keeps its space.
         */
        fun bind(item: SearchProfileItem?, query: String?) {
            this.item = item
            val profile = item?.profile
            this.query = query
            profile?.let {
                image.load(it.photo)
                title.text = it.fullName
                VerifyInfoHelper.bindIcon(icon, true, it.verifyInfo)
            } ?: let {
                image.clear()
                title.text = ""
                icon.visibility = View.INVISIBLE
            }
            // This is true only when the extras contain the "vkapp" key. A missing profile or
            // missing extras gives false.
            val hasApp = profile?.extras?.run {
                containsKey("vkapp") || containsKey("vkapp")
            } ?: false
            // Entries with an app get rounded corners, plain profiles a circle
            (image.hierarchy as GenericDraweeHierarchy).setRoundingParams(when (hasApp) {
                // The 12dp corner radius is converted to pixels for the current screen.
                true -> RoundingParams.fromCornersRadius(Screen.dp(12).toFloat())
                false -> RoundingParams.asCircle()
            })
        }
    }
}
