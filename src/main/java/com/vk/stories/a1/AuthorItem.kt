package com.vk.stories.a1

import com.vk.common.recycler.RecyclerItem
import com.vk.dto.group.Group
import com.dalsaza.lite.auth.VKAccountManager

/**
 * Who a story is published as: the user (id 0) or a community the user edits (its owner id,
 * negative). Two items are the same author when their ids are.
 */
class AuthorItem(val id: Int, val name: String?, val photo: String?, var isSelected: Boolean) : RecyclerItem() {
    val isGroup get() = id < 0

    val isCurrentUser get() = id == 0

    override fun viewType() = 0

    override fun equals(other: Any?) = other is AuthorItem && other.id == id

    override fun hashCode() = id

    companion object {
        fun forCurrentUser(selected: Boolean) = VKAccountManager.getCurrent().let { AuthorItem(0, it.name, it.photoUrl, selected) }

        fun forGroup(group: Group, selected: Boolean) = AuthorItem(-group.id, group.name, group.photo, selected)
    }
}
