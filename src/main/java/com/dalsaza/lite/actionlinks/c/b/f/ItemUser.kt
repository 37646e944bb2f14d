package com.dalsaza.lite.actionlinks.c.b.f

import com.vk.core.util.TimeoutLock
import com.vk.dto.user.UserProfile

/** A user's row: a tap runs the primary action, its button the secondary one (each at most once a second). */
interface ItemUser {
    val timeoutLock: TimeoutLock

    fun bind(item: UserProfile, action: (() -> Unit)?, action2: (() -> Unit)?, showSecondaryAction: Boolean)

    fun getView(): ItemUserViewContract

    fun setView(view: ItemUserViewContract)

    fun setPrimaryAction(action: (() -> Unit)?)

    fun getPrimaryAction(): (() -> Unit)?

    fun setSecondaryAction(action: (() -> Unit)?)

    fun getSecondaryAction(): (() -> Unit)?

    fun attachView(view: ItemUserViewContract) = setView(view)

    fun onItemClick() {
        if (!timeoutLock.isLocked()) getPrimaryAction()?.invoke()
    }

    fun onActionClick() {
        if (!timeoutLock.isLocked()) getSecondaryAction()?.invoke()
    }

    interface View {
        fun getPresenter(): ItemUser?
    }
}
