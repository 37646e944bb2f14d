package com.vk.mentions

/** One entry of the mention picker: a user (id > 0) or a community (-id) and its name. */
class MentionItem(val id: Int, val name: String)
