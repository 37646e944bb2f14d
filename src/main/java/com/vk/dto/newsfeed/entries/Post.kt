package com.vk.dto.newsfeed.entries

import com.vk.dto.newsfeed.Owner
import org.json.JSONObject

/** A wall post of the API: its ids, text, type (post, post_ads, ...) and the owner it is from. */
class Post(private val ownerId: Int, private val postId: Int, private val text: String, private val type: String, private val owner: Owner?) {
    constructor(json: JSONObject, owner: Owner?) :
        this(json.optInt("owner_id"), json.optInt("id"), json.optString("text"), json.optString("post_type", "post"), owner)

    fun getOwnerId() = ownerId

    fun getPostId() = postId

    fun getText() = text

    fun getType() = type

    fun getOwner() = owner
}
