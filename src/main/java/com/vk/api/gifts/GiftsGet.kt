/*
 * Asks gifts.get for an extended page of a user's gifts and builds a VKList of GiftItem, matching
 * senders from the profiles in the same answer.
 */
package com.vk.api.gifts

import com.vk.api.base.ApiRequest
import com.vk.dto.common.data.VKList
import com.vk.dto.gift.GiftItem
import com.vk.dto.user.UserProfile
import org.json.JSONObject

/** gifts.get: the gifts a user got, newest first, count from offset, with their senders' profiles. */
class GiftsGet(userId: Int, offset: Int, count: Int) : ApiRequest<VKList<GiftItem>>("gifts.get") {
    init {
        addParam("user_id", userId)
        addParam("offset", offset)
        addParam("count", count)
        addParam("extended", 1)
    }

    override fun parse(json: JSONObject) = VKList<GiftItem>().apply {
        val response = json.getJSONObject("response")
        val profiles = response.optJSONArray("profiles")
        // Profiles are indexed by uid so each gift can find its sender; no profiles array gives an
        // empty map.
        val senders = (0 until (profiles?.length() ?: 0)).map { UserProfile(profiles!!.getJSONObject(it)) }.associateBy { it.uid }
        val items = response.getJSONArray("items")
        for (i in 0 until items.length()) add(GiftItem(items.getJSONObject(i), senders))
        // Without count in the answer, total falls back to the number of gifts read.
        total = response.optInt("count", size)
    }
}
