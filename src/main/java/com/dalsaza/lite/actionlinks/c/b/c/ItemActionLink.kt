package com.dalsaza.lite.actionlinks.c.b.c

import com.vk.core.util.TimeoutLock
import com.vk.dto.actionlinks.ActionLink

/** An action link's row: it shows the link's snippet; a tap runs the click, its button the hide action (each at most once a second). */
interface ItemActionLink {
    var view: ItemActionLinkViewContract

    fun bind(link: ActionLink, clickCount: Int, actionLinkViews: Int, onClick: (() -> Unit)?, onHide: (() -> Unit)?, actionVisible: Boolean, selected: Boolean, itemClickEnabled: Boolean)

    fun getTimeoutLock(): TimeoutLock

    fun getOnHide(): (() -> Unit)?

    fun setOnHide(callback: (() -> Unit)?)

    fun getOnClick(): (() -> Unit)?

    fun setOnClick(callback: (() -> Unit)?)

    fun setClickCount(i: Int)

    fun attachView(view: ItemActionLinkViewContract) {
        this.view = view
    }

    fun onItemClick() {
        if (!getTimeoutLock().isLocked()) getOnClick()?.invoke()
    }

    fun onActionClick() {
        if (!getTimeoutLock().isLocked()) getOnHide()?.invoke()
    }

    /** A view that shows an action link. */
    interface View {
        val presenter: ItemActionLink?
    }
}
