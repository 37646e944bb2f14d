/*
 * These are the setters a user row's view offers its presenter: the texts, a photo or placeholder,
 * whether the secondary action shows, and the online badge, which shows as mobile, web or hidden.
 */
package com.dalsaza.lite.actionlinks.c.b.f

import android.widget.ImageView
import com.dalsaza.lite.actionlinks.AL

interface ItemUserViewContract : AL.ItemView, ItemUser.View {
    fun setTitle(text: CharSequence)

    fun setSubTitle(title: CharSequence)

    fun setSubTitle2(text: CharSequence)

    fun setLoadPhoto(url: String)

    fun setPhotoPlaceholder(placeholder: Int)

    fun setActionVisibility(isShow: Boolean)

    fun setPresenter(presenter: ItemUser)

    fun getOnlineImage(): ImageView?

    fun showMobileOnline()

    fun showWebOnline()

    fun hideOnline()
}
