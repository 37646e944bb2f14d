package com.vk.dto.actionlinks

/** The action links a community has put under a tag. */
class ActionLinks(val items: List<ActionLink>?)
