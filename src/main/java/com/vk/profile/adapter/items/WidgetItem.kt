/*
 * Shows a profile widget as one row: createViewHolder gets a view for the widget type from
 * WidgetViewFactory, and bind passes the profile's widget to that view as a WidgetBinder.
 */
package com.vk.profile.adapter.items

import android.view.View
import android.view.ViewGroup
import com.vk.common.view.WidgetViewFactory
import com.vk.profile.adapter.BaseInfoItem
import com.dalsaza.lite.R
import com.dalsaza.lite.api.ExtendedUserProfile
import com.dalsaza.lite.ui.holder.RecyclerHolder
import com.dalsaza.lite.ui.widget.WidgetBinder

class WidgetItem(profile: ExtendedUserProfile) : BaseInfoItem() {
    private val profile: ExtendedUserProfile

    private inner class WidgetHolder constructor(private val v: View) : RecyclerHolder<WidgetItem>(v) {
        override fun bind(item: WidgetItem) {
            (v as WidgetBinder).bind(item.getProfile().widget)
        }

        init {
            // The view gets full width, wrapped height and the widget id before any bind.
            v.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            v.id = R.id.widget
        }
    }

    // Each widget kind gets its own view type
    override fun getViewType(): Int = 65261 + profile.widget.type.hashCode()

    /**
     * Each call builds a new view for the current widget type; the view type keeps these holders
     * apart by kind.
     */
    override fun createViewHolder(parent: ViewGroup): RecyclerHolder<WidgetItem> {
        val v: View = WidgetViewFactory.create(parent.context, profile.widget.type)
        return WidgetHolder(v)
    }

    fun getProfile(): ExtendedUserProfile {
        return profile
    }

    init {
        this.profile = profile
    }
}
