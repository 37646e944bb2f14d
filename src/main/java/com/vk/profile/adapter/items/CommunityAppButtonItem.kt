/*
 * Shows a community app button with a title and an icon. Binding fills both from the item. The
 * holder's b method records the tap through CommunityProfileTracker and opens, through
 * LinkProcessor, a link built from the app and group ids.
 */
package com.vk.profile.adapter.items

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.vk.common.links.LinkProcessor
import com.vk.imageloader.view.VKImageView
import com.vk.profile.adapter.BaseInfoItem
import com.vk.profile.e.CommunityProfileTracker
import com.dalsaza.lite.R
import com.dalsaza.lite.ui.holder.RecyclerHolder
import me.grishka.appkit.views.UsableRecyclerView

class CommunityAppButtonItem(val appId: Int, val title: String, val groupId: Int) : BaseInfoItem() {
    override fun getViewType(): Int {
        return -22
    }

    /**
     * Optional; when it is null or empty, the holder falls back to a bundled drawable.
     */
    public var iconUrl: String? = null

    override fun createViewHolder(group: ViewGroup): RecyclerHolder<out BaseInfoItem> {
        return AppButtonHolder(LayoutInflater.from(group.context).inflate(R.layout.community_app_button, group, false))
    }

    private inner class AppButtonHolder(itemView: View) : RecyclerHolder<CommunityAppButtonItem>(itemView), UsableRecyclerView.f {
        private val titleView: TextView = itemView.findViewById(android.R.id.text1)
        private val iconView: VKImageView = itemView.findViewById(R.id.iv_icon)

        init {
            // Set once at creation, since bind only changes the image, not the background.
            iconView.setBackgroundResource(R.drawable.bg_profile_map_icon)
        }

        override fun bind(item: CommunityAppButtonItem) {
            titleView.text = item.title
            if(TextUtils.isEmpty(item.iconUrl)) {
                iconView.loadResource(R.drawable.abc_ic_search_api_mtrl_alpha)
            } else {
                iconView.load(item.iconUrl)
            }
        }

        /**
         * Tracking uses the enclosing item's groupId and appId, while the link takes appId from
         * the bound item and groupId from the enclosing one.
         */
        override fun b() {
            CommunityProfileTracker.trackAppButton(groupId, appId)
            LinkProcessor.open(context, "https://vk.com/app${item.appId}_$groupId")
        }
    }
}
