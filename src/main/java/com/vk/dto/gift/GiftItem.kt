package com.vk.dto.gift

import com.vk.dto.user.UserProfile
import org.json.JSONObject

/** A gift a user got: the gift, who sent it (their profile where the answer has it), when and with what message. */
class GiftItem @JvmOverloads constructor(json: JSONObject, profiles: Map<Int, UserProfile> = emptyMap()) {
    @JvmField
    val id = json.optInt("id")
    @JvmField
    val fromId = json.optInt("from_id")
    @JvmField
    val gift = json.optJSONObject("gift")?.let(::Gift)
    @JvmField
    val sender = profiles[fromId]
    @JvmField
    val message: String? = json.optString("message").ifEmpty { null }
    @JvmField
    val date = json.optInt("date")
    /** 0 the sender is seen by all, 1 by the receiver alone (a private gift), 2 by nobody (anonymous). */
    private val privacy = json.optInt("privacy")

    fun isPrivate() = privacy == 1

    fun isAnonymous() = privacy == 2

    /** The gift's picture. */
    class Gift(json: JSONObject) {
        @JvmField
        val imageUrl: String? = json.optString("thumb_256").ifEmpty { null }
    }
}
