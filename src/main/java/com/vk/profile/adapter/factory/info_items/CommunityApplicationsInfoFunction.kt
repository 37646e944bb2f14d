/*
 * Maps each community app button, in list order, to a CommunityAppButtonItem with one chosen icon
 * URL. It returns null rather than an empty list when there are no buttons.
 */
package com.vk.profile.adapter.factory.info_items

import com.vk.core.util.Screen
import com.vk.profile.adapter.BaseInfoItem
import com.vk.profile.adapter.items.CommunityAppButtonItem
import com.vk.profile.presenter.CommunityPresenter
import com.dalsaza.lite.api.ExtendedCommunityProfile

import java.util.ArrayList

internal class CommunityApplicationsInfoFunction(private val presenter: CommunityPresenter) : (ExtendedCommunityProfile) -> ArrayList<BaseInfoItem>? {
    override fun invoke(community: ExtendedCommunityProfile): ArrayList<BaseInfoItem>? {
        if (community.appButtons.isEmpty()) return null
        val items = ArrayList<BaseInfoItem>()
        val size = community.appButtons.size
        for (i in 0 until size) {
            val button = community.appButtons[i]
            val item = CommunityAppButtonItem(button.id, button.title, community.group.id)
            // The first image is the default, so a button whose images are all too narrow still
            // gets an icon. With no images, iconUrl stays unset.
            if (button.images.size > 0) {
                item.iconUrl = button.images[0].url
            }
            // Ищем подходящий вариант по размеру
            for (appImage in button.images) {
                // The first image at least Screen.dp(24) wide overrides the default. For example,
                // if that threshold is 24, widths 16, 32 and 48 pick the 32 image.
                if (appImage.width >= Screen.dp(24)) {
                    item.iconUrl = appImage.url
                    break
                }
            }
            items.add(item)
        }
        return items
    }
}
