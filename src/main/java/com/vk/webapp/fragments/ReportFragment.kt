/*
 * Opens the web apps' report page. Its Builder rewrites the address under KEY_URL after each
 * setter, so the arguments always hold the latest values.
 */
package com.vk.webapp.fragments

import android.net.Uri
import com.vk.navigation.Navigator
import com.vk.webapp.VkUiFragment

/** The report page of the web apps: what is reported (its type and id) and whose it is. */
class ReportFragment : VkUiFragment() {
    class Builder : Navigator(ReportFragment::class.java) {
        private var type: String? = null
        private var ownerId: Int? = null
        private var itemId: Int? = null

        fun setType(type: String) = apply { this.type = type; url() }

        fun setOwnerId(ownerId: Int?) = apply { this.ownerId = ownerId; url() }

        fun setItemId(itemId: Int) = apply { this.itemId = itemId; url() }

        /**
         * Only the values that are set appear as query parameters. For example, setType("photo")
         * then setItemId(5) gives report?type=photo&item_id=5. A null ownerId leaves owner_id out.
         */
        private fun url() = args.putString(KEY_URL, Uri.Builder().scheme("https").authority(getVkUiHost()).appendPath("report")
            .apply { type?.let { appendQueryParameter("type", it) } }.apply { ownerId?.let { appendQueryParameter("owner_id", "$it") } }
            .apply { itemId?.let { appendQueryParameter("item_id", "$it") } }.build().toString())
    }
}
