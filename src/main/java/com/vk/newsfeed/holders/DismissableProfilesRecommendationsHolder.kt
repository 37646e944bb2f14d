package com.vk.newsfeed.holders

import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.dalsaza.lite.R
import com.dalsaza.lite.ui.holder.RecyclerHolder
import com.vk.dto.newsfeed.entries.ProfilesRecommendations
import com.vk.profile.ui.BaseProfileFragment

/**
 * The news feed's block of recommended profiles: its title with a close button, which calls the
 * dismiss callback, and a row for each profile, which opens it.
 */
class DismissableProfilesRecommendationsHolder(parent: ViewGroup) :
    RecyclerHolder<ProfilesRecommendations>(LinearLayout(parent.context).apply { orientation = LinearLayout.VERTICAL }, parent) {
    /** Where the block is shown, for its tracking. */
    var ref: String? = null
    private var dismissCallback: (() -> Unit)? = null

    fun setDismissCallback(callback: (() -> Unit)?) {
        dismissCallback = callback
    }

    override fun bind(item: ProfilesRecommendations) {
        val root = itemView as LinearLayout
        root.removeAllViews()
        root.addView(LinearLayout(context).apply {
            addView(TextView(context).apply { text = item.title }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            addView(Button(context).apply {
                setText(R.string.close)
                setOnClickListener { dismissCallback?.invoke() }
            })
        })
        item.profiles.forEach { profile ->
            root.addView(TextView(context).apply {
                text = profile.fullName
                setOnClickListener { BaseProfileFragment.Builder(profile.uid).open(context) }
            })
        }
    }
}
