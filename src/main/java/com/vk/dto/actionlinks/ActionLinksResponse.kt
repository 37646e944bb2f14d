package com.vk.dto.actionlinks

/** A page of the objects that may become action links, and where the next page starts (null: none). */
class ActionLinksResponse(items: List<ActionLink>, val nextFrom: String?) : ArrayList<ActionLink>(items)
