package com.vk.webapp.helpers

import android.content.Context
import com.vk.dto.common.data.ApiApplication
import com.vk.navigation.Navigator
import com.vk.webapp.VkUiFragment

object AppsHelper {
    /** Opens the app's page; ref: where it was opened from; hash: what follows its address (#...), which the app reads. */
    fun openApp(context: Context, app: ApiApplication, ref: String? = null, hash: String? = null) = Navigator(VkUiFragment::class.java).apply {
        args.putString(KEY_REF, ref)
        args.putString(VkUiFragment.KEY_URL, "https://${VkUiFragment.getVkUiHost()}/app${app.id}${hash.orEmpty()}")
        args.putInt(VkUiFragment.KEY_APPLICATION_ID, app.id)
    }.open(context)

    private const val KEY_REF = "ref"
}
