package com.vk.im.engine.commands.dialogs

import com.vk.api.base.ApiRequest
import com.vk.dto.user.UserProfile
import com.vk.im.engine.models.ProfilesInfo
import com.vk.im.engine.models.Source
import com.vk.im.engine.models.dialogs.Dialog
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 * The messenger engine stand-in's chat lists: asks the API (messages.getConversations,
 * messages.searchConversations) and keeps each answer, which the cache source gives back.
 */
internal class DialogsQuery(private val method: String, private val args: Map<String, Any>) {
    private val key = method + args

    fun load(source: Source): JSONObject {
        if (source == Source.CACHE) return cache[key] ?: JSONObject()
        return try {
            ApiRequest<JSONObject>(method).apply { args.forEach { (name, value) -> addParam(name, value.toString()) } }
                .execute().getJSONObject("response").also { cache[key] = it }
        } catch (e: Exception) {
            if (source == Source.NETWORK) throw e
            cache[key] ?: throw e
        }
    }

    companion object {
        private val cache = ConcurrentHashMap<String, JSONObject>()

        fun dialogs(answer: JSONObject) = answer.optJSONArray("items")?.let { items -> (0 until items.length()).map { Dialog(items.getJSONObject(it)) } }.orEmpty()

        fun profiles(answer: JSONObject): ProfilesInfo {
            val users = answer.optJSONArray("profiles")?.let { list -> (0 until list.length()).map { UserProfile(list.getJSONObject(it)) } }.orEmpty()
            return ProfilesInfo(users.associateBy { it.uid })
        }
    }
}
