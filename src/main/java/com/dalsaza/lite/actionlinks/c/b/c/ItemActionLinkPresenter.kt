package com.dalsaza.lite.actionlinks.c.b.c

import android.annotation.SuppressLint
import com.vk.core.util.TimeoutLock
import com.vk.dto.actionlinks.ActionLink

@SuppressLint("ViewConstructor")
class ItemActionLinkPresenter : ItemActionLink {
    private var onClick: (() -> Unit)? = null
    private var onHide: (() -> Unit)? = null
    /**
     * The lock is created with 1000 ms and handed out through getTimeoutLock.
     */
    private val timeoutLock = TimeoutLock(1000L)

    override fun bind(link: ActionLink, clickCount: Int, actionLinkViews: Int, onClick: (() -> Unit)?, onHide: (() -> Unit)?, actionVisible: Boolean, selected: Boolean, itemClickEnabled: Boolean) {
        // All snippet fields are bound only when the link has a snippet. Selection, action
        // visibility, the callbacks and click enablement are always applied.
        link.snippet?.run {
            val url = photoUrl
            if (url == null) {
                view.setPlaceholderVisibility(true)
                // With no photo URL, the placeholder icon is picked from link.type. An unlisted
                // type leaves whatever icon was there before, and the old photo is still cleared.
                when (link.type) {
                    "article" -> view.setPhotoPlaceholder(2131231560)
                    "product" -> view.setPhotoPlaceholder(2131232123)
                    "app" -> view.setPhotoPlaceholder(2131232600)
                    "page" -> view.setPhotoPlaceholder(2131232031)
                    "poll" -> view.setPhotoPlaceholder(2131232487)
                    "post" -> view.setPhotoPlaceholder(2131232490)
                    "user" -> view.setPhotoPlaceholder(2131232809)
                    "group" -> view.setPhotoPlaceholder(2131232830)
                }
                view.clearPhoto()
            } else {
                view.setPlaceholderVisibility(false)
                view.setLoadPhoto(url)
            }
            view.setTitle(title)
            view.setSubTitle(subTitle)
            view.setSubTitle2(subTitle2)
            view.setActionVisibility(actionVisible)
            view.setActionLinkClicks(clickCount)
            view.setActionLinkViews(actionLinkViews)
        }
        view.setSelectionVisibility(selected)
        // This is repeated outside the snippet block so that action visibility is also set when
        // there is no snippet.
        view.setActionVisibility(actionVisible)
        setOnHide(onHide)
        setOnClick(onClick)
        view.setItemClickEnabled(itemClickEnabled)
    }

    override fun getTimeoutLock(): TimeoutLock {
        return timeoutLock
    }

    override fun getOnHide(): (() -> Unit)? {
        return onHide
    }

    override fun setOnHide(callback: (() -> Unit)?) {
        onHide = callback
    }

    override fun getOnClick(): (() -> Unit)? {
        return onClick
    }

    override fun setOnClick(callback: (() -> Unit)?) {
        onClick = callback
    }

    override lateinit var view: ItemActionLinkViewContract

    override fun setClickCount(i: Int) {
        view.setActionLinkClicks(i)
    }
}
