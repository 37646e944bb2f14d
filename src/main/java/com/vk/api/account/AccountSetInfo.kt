package com.vk.api.account

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** account.setInfo: sets one of the account's flags (name) to value; prepare puts them in. */
class AccountSetInfo(private val name: String, private val value: String) : ApiRequest<Boolean>("account.setInfo") {
    fun prepare() {
        addParam("name", name)
        addParam("value", value)
    }

    override fun parse(json: JSONObject) = json.optInt("response") == 1

    companion object {
        /** The shopping centre's onboarding was shown (or is to show again). */
        fun shoppingOnboardingShown(shown: Boolean) = AccountSetInfo("shopping_onboarding_shown", if (shown) "1" else "0")
    }
}
