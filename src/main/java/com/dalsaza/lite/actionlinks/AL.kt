package com.dalsaza.lite.actionlinks

import android.content.Context
import android.view.View
import android.widget.TextView
import com.vk.dto.actionlinks.ActionLink
import com.vk.dto.group.Group
import com.vk.dto.user.UserProfile

/** The action links' dialogs: the rows they list, the view and dialog parts they share, and who takes the picked link. */
object AL {
    /** Takes the link picked in a dialog. */
    interface ActionLinkListener {
        fun onActionLink(actionLink: ActionLink)
    }

    /** A dialog of the pickers, which closes once a link is picked. */
    interface LinkDialog {
        fun dismiss()
    }

    /** Told when the rows of an adapter change. */
    interface ItemsUpdate

    /** A row's view: a text line is shown only while it has text. */
    interface ItemView {
        fun getContext(): Context

        fun showLinkText(text: String, view: TextView?) {
            view?.visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
        }
    }

    /** A row of the pickers; a tap runs its click action. */
    abstract class BaseItem(val type: Type, var isSelected: Boolean = false) {
        enum class Type { HINT, USER, GROUP, TIP, EMPTY, LINK, ACTION_LINK, ACTION_LINK_CARD, ADD }

        var isFirst = false
        var isLast = false
        var isRemovable = false
        var onClick: (() -> Unit)? = null

        fun setClickAction(action: () -> Unit) {
            onClick = action
        }
    }

    class HintItem(val text: Int) : BaseItem(Type.HINT)

    class UserItem(val profile: UserProfile, isSelected: Boolean) : BaseItem(Type.USER, isSelected)

    class GroupItem(val group: Group, isSelected: Boolean) : BaseItem(Type.GROUP, isSelected)

    class EmptyItem : BaseItem(Type.EMPTY)

    class TipItem(val icon: Int?, val title: Int?, val text: Int?) : BaseItem(Type.TIP)

    class AddItem(val title: Int, val icon: Int) : BaseItem(Type.ADD)

    class ActionLinkItem(val actionLink: ActionLink, isSelected: Boolean = false) : BaseItem(Type.ACTION_LINK, isSelected)

    /** A product, shown as a card. */
    class ActionLinkCardItem(val actionLink: ActionLink, isSelected: Boolean = false) : BaseItem(Type.ACTION_LINK_CARD, isSelected)
}
