package com.vk.profile.adapter.factory.info_items

import android.content.ActivityNotFoundException
import android.content.Context
import com.dalsaza.lite.R
import com.dalsaza.lite.api.ExtendedUserProfile
import com.vk.common.links.LinkProcessor
import com.vk.profile.adapter.BaseInfoItem
import com.vk.profile.adapter.factory.details.DetailsItemsFactory
import com.vk.profile.adapter.items.DetailsCareerItem
import com.vk.profile.adapter.items.DetailsGiftsItem
import com.vk.profile.adapter.items.DetailsHeaderItem
import com.vk.profile.adapter.items.DetailsUserCategoryItem
import com.vk.profile.data.DetailsItem
import com.vk.profile.presenter.UserPresenter
import com.vk.profile.ui.BaseProfileFragment

/**
 * The rows of a user's details sheet: the facts and contacts that DetailsItemsFactory gathers
 * (their sections under headers, a row's tap opening its link), career and organizations with
 * their pictures, the beliefs and interests of PersonalInfoMapper, and the gifts.
 */
class UserDetailsItemsFactory(private val context: Context, private val presenter: UserPresenter) {
    /** The sections of DetailsItemsFactory that get a header here; the later ones PersonalInfoMapper builds. */
    private val headers = listOf(R.string.contacts, R.string.career, R.string.organizations)
    private val mappedElsewhere = listOf(R.string.personal_views, R.string.interests).map(context::getString)

    fun createItems(profile: ExtendedUserProfile): ArrayList<BaseInfoItem> {
        val items = ArrayList<BaseInfoItem>()
        var header = 0
        for (row in DetailsItemsFactory.buildDetailsItems(context, profile)) {
            if (row.clickable) {
                if (row.title in mappedElsewhere) break
                header = headers.firstOrNull { context.getString(it) == row.title } ?: 0
                if (header != 0) items += DetailsHeaderItem(header)
            } else if (header == R.string.career || header == R.string.organizations) {
                items += DetailsCareerItem(row.title ?: row.subtitle, listOfNotNull(row.subtitle.takeIf { row.title != null }, row.text).joinToString("\n"), row.tag, open(row))
            } else {
                items += DetailsUserCategoryItem(R.drawable.ic_info_24, names(row.subtitle ?: row.title), row.title.takeIf { row.subtitle != null }, open(row))
            }
        }
        items += PersonalInfoMapper(context).invoke(profile)
        items += DetailsGiftsItem(profile, presenter, Runnable { presenter.openGiftsCatalog(context, profile, "profile_module") })
        return items
    }

    /** The mentions of the text ([id1|Name]) as their names. */
    private fun names(text: String) = text.replace(MENTION, "$1")

    /**
     * Opens the row's link: the app's own ones (a profile's, vkontakte://profile/ID; a page's,
     * vklink://view/?URL) here, the others with the app that takes them, or the row's second link.
     */
    private fun open(row: DetailsItem): Runnable? = row.intent?.let { intent ->
        Runnable {
            val uri = intent.data!!
            when (uri.scheme) {
                "vkontakte" -> BaseProfileFragment.Builder(uri.lastPathSegment!!.toInt()).open(context)
                "vklink" -> LinkProcessor.open(context, uri.encodedQuery!!)
                else -> try {
                    context.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    row.secondaryIntent?.let(context::startActivity)
                }
            }
        }
    }

    private companion object {
        val MENTION = Regex("\\[(?:id|club)\\d+\\|([^\\]]+)]")
    }
}
