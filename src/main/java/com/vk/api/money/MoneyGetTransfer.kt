/*
 * Sends money.getTransfer with the transfer id, both user ids and both access keys, and hands the
 * response object to MoneyTransfer.parse.
 */
package com.vk.api.money

import com.vk.api.base.ApiRequest
import com.vk.dto.money.MoneyTransfer
import org.json.JSONObject

/** A transfer between two users, seen with either side's access key. */
class MoneyGetTransfer(transferId: Int, fromId: Int, toId: Int, fromAccessKey: String, toAccessKey: String) :
    ApiRequest<MoneyTransfer>("money.getTransfer") {
    init {
        addParam("transfer_id", transferId)
        addParam("from_id", fromId)
        addParam("to_id", toId)
        addParam("from_access_key", fromAccessKey)
        addParam("to_access_key", toAccessKey)
    }

    /**
     * A missing response throws JSONException here.
     */
    override fun parse(json: JSONObject) = MoneyTransfer.parse(json.getJSONObject("response"))
}
