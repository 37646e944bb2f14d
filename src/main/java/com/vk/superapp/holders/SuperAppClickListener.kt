package com.vk.superapp.holders

import android.content.Context
import com.vk.dto.common.data.ApiApplication
import com.vk.superapp.g.SuperAppItems
import com.vk.superapp.g.SuperAppMenuItem

/** What the super app home's items do when tapped; each tap is counted for the item and its position. */
interface SuperAppClickListener {
    fun onMenuClick(context: Context, item: SuperAppMenuItem, position: Int)

    /** Opens app, at url when one is given; with a request code its result comes back to the home. */
    fun onAppClick(context: Context, item: SuperAppItems, position: Int, app: ApiApplication, url: String?, requestCode: SuperAppRequestCodes? = null)

    fun onLinkClick(context: Context, item: SuperAppItems, link: String, appId: Int)

    fun onUrlClick(context: Context, item: SuperAppItems, url: String, position: Int?)
}
