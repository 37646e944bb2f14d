package com.vk.profile.ui.community.adresses

import com.dalsaza.lite.general.fragments.WebViewFragment
import com.dalsaza.lite.api.ExtendedCommunityProfile
import com.vk.dto.profile.Address
import com.vk.webapp.VkUiFragment

/** A community's addresses (shortest form until the map screen comes in): the site's page of them at the given one, in the app's web page. */
object CommunityAddressesFragment {
    class Builder(groupId: Int, title: String, address: Address) : WebViewFragment.Builder("https://${VkUiFragment.getVkUiHost()}/club$groupId?act=addresses&address_id=${address.id}") {
        init {
            setTitle(title)
        }

        /** From a community's map. */
        constructor(community: ExtendedCommunityProfile, photo: String?, address: Address) : this(-community.profile.uid, community.profile.fullName, address)

        /** The addresses as a list, not on the map. */
        fun setListMode() = apply { args.putString(VkUiFragment.KEY_URL, args.getString(VkUiFragment.KEY_URL) + "&list=1") }

        /** Only the given address, not the community's others. */
        fun setSingleAddress(single: Boolean) = apply { if (single) args.putString(VkUiFragment.KEY_URL, args.getString(VkUiFragment.KEY_URL) + "&single=1") }
    }
}
