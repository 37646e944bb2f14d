package com.vk.profile.e

import com.dalsaza.lite.data.Analytics

/**
 * One event of a community's screen: what was shown or tapped there (type, block, element,
 * section, action, value, source), for the community of the given id.
 */
class CommunityScreenEvent(private val groupId: Int) {
    private val params = LinkedHashMap<String, Any?>()

    fun setType(type: String?) = put("type", type)

    fun setEvent(event: String?) = put("event", event)

    fun setBlock(block: String?) = put("block", block)

    fun setElement(element: String?) = put("element", element)

    fun setSection(section: String?) = put("section", section)

    fun setAction(action: String?) = put("action", action)

    fun setValue(value: String?) = put("value", value)

    fun setSource(source: String?) = put("source", source)

    private fun put(name: String, value: Any?) = apply { params[name] = value }

    fun send() {
        val event = Analytics.event("community_screen")
        event.addParam("group_id", Math.abs(groupId))
        params.forEach { (name, value) -> if (value != null) event.addParam(name, value) }
        event.send()
    }
}
