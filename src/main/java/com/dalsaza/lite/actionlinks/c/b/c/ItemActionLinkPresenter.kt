/*
 * Fills an ItemActionLinkViewContract from an ActionLink. It stores the click and hide callbacks
 * and a TimeoutLock for other code to read. bind sets the photo, texts and counts only when the
 * link has a snippet, then always sets selection, action visibility, callbacks and whether the
 * item can be clicked. view is lateinit and must be assigned before bind or setClickCount.
 */
package com.dalsaza.lite.actionlinks.c.b.c

import android.annotation.SuppressLint
import com.dalsaza.lite.R
import com.vk.core.util.TimeoutLock
import com.vk.dto.actionlinks.ActionLink

@SuppressLint("ViewConstructor")
class ItemActionLinkPresenter : ItemActionLink {
    private var onClick: (() -> Unit)? = null
    private var onHide: (() -> Unit)? = null
    /**
     * One lock instance is kept for the presenter's whole life and returned by getTimeoutLock.
     */
    private val timeoutLock = TimeoutLock(1000L)

    override fun bind(link: ActionLink, clickCount: Int, actionLinkViews: Int, onClick: (() -> Unit)?, onHide: (() -> Unit)?, actionVisible: Boolean, selected: Boolean, itemClickEnabled: Boolean) {
        link.snippet?.run {
            val url = photoUrl
            // With no photo URL, the placeholder icon is chosen by link type, and an unlisted type
            // keeps whatever icon was set before. The photo is then cleared so an earlier image is
            // not left showing.
            if (url == null) {
                view.setPlaceholderVisibility(true)
                when (link.type) {
                    "article" -> view.setPhotoPlaceholder(R.drawable.action_link_article)
                    "product" -> view.setPhotoPlaceholder(R.drawable.action_link_product)
                    "app" -> view.setPhotoPlaceholder(R.drawable.action_link_app)
                    "page" -> view.setPhotoPlaceholder(R.drawable.action_link_page)
                    "poll" -> view.setPhotoPlaceholder(R.drawable.action_link_poll)
                    "post" -> view.setPhotoPlaceholder(R.drawable.action_link_post)
                    "user" -> view.setPhotoPlaceholder(R.drawable.action_link_user)
                    "group" -> view.setPhotoPlaceholder(R.drawable.action_link_group)
                }
                view.clearPhoto()
            } else {
                // With a URL, the placeholder is hidden and the photo is loaded from that URL.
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
        // Set again outside the snippet block so that action visibility also applies when snippet
        // is null.
        view.setActionVisibility(actionVisible)
        // Both callbacks are replaced on every bind, including with null, so callbacks from an
        // earlier link do not carry over.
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
        // Only changes the view when its own rule allows it; the chat view shows the count only
        // when showClicks is true.
        view.setActionLinkClicks(i)
    }
}
