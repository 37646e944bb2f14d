/*
 * Hint action that opens the money-transfer pager for the given profile, passing its uid, user
 * profile and transfer info; UserPresenter uses it as the primary action of the send-money hint.
 */
package com.vk.profile.presenter

import android.content.Context
import com.vk.hints.HintsManager
import com.dalsaza.lite.api.ExtendedUserProfile
import com.dalsaza.lite.fragments.money.MoneyTransferPagerFragment

class SendMoneyHint(
        private val profile: ExtendedUserProfile,
        private val context: Context,
        text: String
) : HintsManager.Action(text) {

    override fun onAction() {
        val fragment = MoneyTransferPagerFragment.Builder()
        fragment.setUid(profile.profile.uid)
        fragment.setProfile(profile.profile)
        fragment.setMoneyTransferInfo(profile.moneyTransferInfo)
        fragment.open(context)
    }
}
