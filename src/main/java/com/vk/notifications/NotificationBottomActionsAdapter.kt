/*
 * Shows a notification's buttons as rows in a bottom sheet list and turns a tap on a row into a
 * notification action. The adapter keeps the notifications container and the notification item it
 * was built for. Each ButtonHolder draws one NotificationButton's icon and title, and on click
 * passes the item and an action to NotificationClickHandler. Whoever shows the sheet must assign
 * bottomSheet, or the sheet stays open after a tap.
 */
package com.vk.notifications

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.vk.core.dialogs.bottomsheet.ModalBottomSheet
import com.vk.core.extensions.TextViewExt
import com.vk.extensions.setClickListener
import com.vk.dto.notifications.NotificationAction
import com.vk.dto.notifications.NotificationButton
import com.vk.dto.notifications.NotificationItem
import com.vk.lists.SimpleAdapter
import com.dalsaza.lite.ui.holder.RecyclerHolder

class NotificationBottomActionsAdapter : SimpleAdapter<NotificationButton, RecyclerHolder<NotificationButton>> {

    private val container: NotificationsContainer
    private val item: NotificationItem
    /**
     * Set after construction. While it is null, a click still runs the action but nothing is
     * dismissed.
     */
    var bottomSheet: ModalBottomSheet? = null

    constructor(container: NotificationsContainer, item: NotificationItem) {
        this.container = container
        this.item = item
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder<NotificationButton> {
        return ButtonHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerHolder<NotificationButton>, position: Int) {
        // When getItem returns null, the holder is not rebound and keeps showing its previous
        // content.
        val button: NotificationButton? = getItem(position)
        if (button != null) {
            holder.bindItem(button)
        }
    }

    private inner class ButtonHolder(parent: ViewGroup)
        : RecyclerHolder<NotificationButton>(R.layout.notifications_bottom_action, parent), View.OnClickListener {

        private val titleView: TextView

        init {
            // The layout's root must itself be a TextView, or this cast throws when the holder is
            // created.
            titleView = itemView as TextView
            itemView.setClickListener(this)
        }

        override fun onClick(v: View?) {
            // The context is taken from the row's parent. A detached row has no parent view, so
            // its tap does nothing.
            val context: Context? = (itemView.parent as? View)?.context
            if (context != null) {
                val action: NotificationAction? = this.item?.action
                if (action != null) {
                    NotificationClickHandler.Companion.handle(context, this@NotificationBottomActionsAdapter.item, action, container, null)
                    // Called only after the handler returns, so the action is started before the
                    // sheet closes.
                    bottomSheet?.dismiss()
                }
            }
        }

        override fun bind(item: NotificationButton) {
            // Builds a name like "ic_<icon>_outline_28" and looks it up at runtime in the
            // "com.dalsaza.lite" package; getIdentifier returns 0 when no drawable has that name.
            val imageId: Int = resources.getIdentifier("ic_%s_outline_28".format(item.icon), "drawable", "com.dalsaza.lite")
            // Falls back to a default icon when no drawable matches the button's icon name
            TextViewExt.setDrawableWithTint(titleView, if (imageId != 0) imageId else R.drawable.ic_menu_outline_28, R.attr.icon_outline_secondary)
            titleView.text = item.title
        }
    }
}
