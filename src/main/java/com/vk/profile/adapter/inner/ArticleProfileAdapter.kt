/*
 * Shows a user's articles as cards through BaseItemAdapter; every holder is made with the same
 * profile object, whatever its view type.
 */
package com.vk.profile.adapter.inner

import android.view.View
import com.dalsaza.lite.api.ExtendedUserProfile
import com.vk.common.recycler.BaseItemAdapter
import com.vk.profile.adapter.holders.ArticleProfileItemHolder
import com.vk.profile.adapter.items.ArticleProfileItem

/** A profile's articles, one card each. */
class ArticleProfileAdapter(private val profile: ExtendedUserProfile) : BaseItemAdapter<ArticleProfileItem>(true) {
    override fun createViewHolder(view: View, viewType: Int) = ArticleProfileItemHolder(profile, view)
}
