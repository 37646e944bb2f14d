/*
 * Backs the photo viewer for the app's media. It keeps its own copy of the shown items and grows
 * it as the opener loads more. It offers the media menu only when MenuController allows it for the
 * listener.
 */
package com.vk.ui.photoviewer

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.MenuItem
import android.view.View
import com.dalsaza.lite.R
import com.vk.bridges.ImageViewer
import com.vk.core.util.ToastUtils
import com.vk.dto.common.AttachmentWithMedia
import com.vk.photoviewer.CallbackAdapter
import com.vk.photoviewer.PhotoViewer

/**
 * The viewer's delegate for the app's media: asks the opener for more near the end, and where the
 * opener allows a menu (a MenuCallback), copies the shown item's link.
 */
class VkAppCallback(
    list: List<AttachmentWithMedia>,
    delegate: PhotoViewer.ViewerDelegate,
    private val listener: ImageViewer.Callback,
    private val activity: Activity
) : CallbackAdapter<AttachmentWithMedia>(delegate) {
    interface MenuCallback {
        fun isMenuEnabled(): Boolean
    }

    /**
     * This is a copy that addItems appends to, so viewer positions keep indexing the same items
     * that onMenuItemClick reads.
     */
    private val items = list.toMutableList()

    fun addItems(list: List<AttachmentWithMedia>) {
        items.addAll(list)
    }

    override fun onLoadMore() = listener.loadMore()

    override fun getMenuRes(position: Int) = if (MenuController.isMenuAvailable(listener)) R.menu.viewer_media else 0

    override fun onMenuItemClick(item: PhotoViewer.ViewerItem, position: Int, menuItem: MenuItem, view: View?): Boolean {
        // Every menu item copies the link. A position past the list, or an item without a link,
        // returns false and copies nothing.
        val link = items.getOrNull(position)?.getLink() ?: return false
        (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText(link, link))
        ToastUtils.showToast(R.string.link_copied)
        return true
    }
}
