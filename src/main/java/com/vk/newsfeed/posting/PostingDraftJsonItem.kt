package com.vk.newsfeed.posting

import org.json.JSONObject

/** An item of a post draft that is kept as JSON: its type and its own fields. */
interface PostingDraftJsonItem {
    fun toJson(): JSONObject

    companion object {
        /** The JSON that an item's own fields are added to: its type, the item's class name. */
        fun createBaseJson(item: PostingDraftJsonItem): JSONObject = JSONObject().put("type", item.javaClass.simpleName)
    }
}
