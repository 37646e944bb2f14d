/*
 * Adapts a plain callback to a toolbar menu listener: a click on any item runs it and is reported
 * as handled.
 */
package com.vk.photoviewer

import android.view.MenuItem
import androidx.appcompat.widget.Toolbar

internal class PhotoViewerMenuClick(
    private val onClick: () -> Unit
) : Toolbar.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {
        onClick.invoke()
        return true
    }

}
