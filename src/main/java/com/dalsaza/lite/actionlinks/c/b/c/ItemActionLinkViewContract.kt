package com.dalsaza.lite.actionlinks.c.b.c

import androidx.annotation.DrawableRes
import com.dalsaza.lite.actionlinks.AL

/** What an action link's row shows; a row that lacks a part leaves its call alone. */
interface ItemActionLinkViewContract : AL.ItemView, ItemActionLink.View {
    override var presenter: ItemActionLink?

    fun setTitle(string: CharSequence)

    fun setSubTitle(text: CharSequence)

    fun setSubTitle2(text: CharSequence) {}

    fun setLoadPhoto(url: String)

    fun clearPhoto()

    fun setPhotoPlaceholder(@DrawableRes resId: Int)

    fun setPlaceholderVisibility(visible: Boolean)

    fun setActionVisibility(visible: Boolean) {}

    fun setSelectionVisibility(visible: Boolean) {}

    fun setItemClickEnabled(enabled: Boolean) {}

    fun setActionLinkClicks(clicks: Int) {}

    fun setActionLinkViews(views: Int) {}
}
