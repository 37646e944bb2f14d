/*
 * Shows a community's invitation from bind: photo and name, with either the accept and decline
 * buttons or the joined status. setListeners attaches the clicks once, and each click reads the
 * bound invitation and position at tap time, so rebinding the holder needs no new listeners. A row
 * tap passes the community; the buttons pass the invitation, true to accept or false to decline,
 * and the position.
 */
package com.dalsaza.lite.ui.holder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dalsaza.lite.R
import com.vk.common.functions.VoidF1
import com.vk.common.functions.VoidF2Int
import com.vk.dto.group.Group
import com.vk.dto.group.GroupInvitation
import com.vk.imageloader.view.VKImageView

/**
 * A community's invitation: its photo and name (a tap opens the community) with buttons that accept
 * or decline it; "Joined" in their place once the user joined.
 */
class GroupInvitationHolder(parent: ViewGroup) : RecyclerHolder<GroupInvitation>(R.layout.group_invitation_item, parent) {
    private val photo = itemView.findViewById<VKImageView>(R.id.photo)
    private val name = itemView.findViewById<TextView>(R.id.title)
    private val status = itemView.findViewById<View>(R.id.status)
    private val accept = itemView.findViewById<View>(R.id.accept)
    private val decline = itemView.findViewById<View>(R.id.decline)

    fun setListeners(groupClickListener: VoidF1<Group>, inviteActionListener: VoidF2Int<GroupInvitation, Boolean>) {
        itemView.setOnClickListener { item?.let { groupClickListener.accept(it.group) } }
        // adapterPosition is read at the tap, so it is the row's current place in the list.
        accept.setOnClickListener { item?.let { inviteActionListener.invoke(it, true, adapterPosition) } }
        decline.setOnClickListener { item?.let { inviteActionListener.invoke(it, false, adapterPosition) } }
    }

    override fun bind(item: GroupInvitation) {
        photo.load(item.group.photo)
        name.text = item.group.name
        // joined shows the status and hides both buttons; otherwise the reverse, so a reused row
        // never shows both.
        status.visibility = if (item.joined) View.VISIBLE else View.GONE
        accept.visibility = if (item.joined) View.GONE else View.VISIBLE
        decline.visibility = if (item.joined) View.GONE else View.VISIBLE
    }
}
