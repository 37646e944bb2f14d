package com.vk.dto.money

import org.json.JSONObject

/** A money transfer: its id and the link that accepts it. */
class MoneyTransfer(val id: Int, val acceptUrl: String?) {
    companion object {
        fun parse(json: JSONObject) = MoneyTransfer(json.getInt("id"), json.optString("accept_url").ifEmpty { null })

        /** The page that tells how transfers work, in the language lang. */
        @JvmStatic
        fun getInfoUrl(lang: String) = "https://vk.com/money_transfers?lang=$lang"
    }
}
