/*
 * Produces the author row for a community: text naming the author with the name colored, a tap
 * that opens the author's profile, and a profile address as subtitle. Returns null when the
 * profile has no author.
 */
package com.vk.profile.adapter.factory.details

import android.content.Context
import android.text.SpannableString
import android.view.View
import core.ui.themes.spans.ForegroundDynamicColorSpan
import com.vk.profile.adapter.items.details.DetailsInfoItem
import com.vk.profile.ui.BaseProfileFragment
import com.dalsaza.lite.R
import com.dalsaza.lite.api.ExtendedCommunityProfile

internal class CommunityDetailsAuthor(
    private val factory: CommunityDetailsItemsFactory,
    private val context: Context
) : (ExtendedCommunityProfile) -> DetailsInfoItem? {

    override fun invoke(profile: ExtendedCommunityProfile): DetailsInfoItem? {
        return if (profile.author() != null) {
            DetailsInfoItem().apply {
                setIcon(R.drawable.ic_user_24)

                profile.author()?.let { author ->
                    val name = author.fullName
                    // The name is searched for again inside the formatted string, so the span
                    // covers exactly its characters. For example, the text "Author: Ann" gives
                    // index 8 and a span from 8 to 11.
                    val intro = SpannableString(context.getString(R.string.profile_about_communitty_author, name))
                    val index = intro.indexOf(name)
                    intro.setSpan(ForegroundDynamicColorSpan(factory.layoutId), index, index + name.length, 0)
                    setText(intro)

                    setOnClickListener(View.OnClickListener {
                        val navigator = BaseProfileFragment.Builder(author.uid)
                        navigator.open(context)
                    })

                    // The subtitle is built from the author's uid, so uid 42 gives an address
                    // ending in id42.
                    setSubtitle("https://vk.com/id${author.uid}")
                    setOwnerId(profile.profile.uid)
                    setTrackingName("group_info")
                    setRefId("author")
                }
            }
        } else {
            null
        }
    }
}
