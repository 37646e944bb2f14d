package com.dalsaza.lite.fragments.money

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dalsaza.lite.R
import com.vk.core.fragments.FragmentImpl
import com.vk.dto.user.UserProfile
import com.vk.navigation.Navigator
import org.json.JSONObject

/**
 * Stand-in for the money transfer screens (a payment service, not rebuilt here): it names the
 * recipient and tells that transfers are unavailable; no money is sent.
 */
class MoneyTransferPagerFragment : FragmentImpl() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply {
            text = getString(R.string.money_transfer_unavailable, requireArguments().getString(NAME))
        }

    class Builder : Navigator(MoneyTransferPagerFragment::class.java) {
        fun setUid(uid: Int) = apply { args.putInt(UID, uid) }

        fun setProfile(profile: UserProfile) = apply { args.putString(NAME, profile.fullName) }

        fun setMoneyTransferInfo(info: JSONObject?) = apply { args.putString(INFO, info?.toString()) }
    }

    private companion object {
        const val UID = "uid"
        const val NAME = "name"
        const val INFO = "info"
    }
}
