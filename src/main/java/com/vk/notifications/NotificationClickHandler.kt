package com.vk.notifications

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiRequest
import com.vk.api.base.showToastError
import com.vk.common.links.LinkProcessor
import com.vk.core.dialogs.bottomsheet.ModalBottomSheet
import com.vk.dto.notifications.NotificationAction
import com.vk.dto.notifications.NotificationItem
import org.json.JSONObject

/**
 * Does what a notification's tap, button, swipe button or menu row asks: opens its link, hides it
 * (the API's notifications.hide; the list drops it, with a snackbar that can bring it back), or
 * shows its menu: the swipe's buttons in a bottom sheet.
 */
class NotificationClickHandler private constructor() {
    companion object {
        val clickHandler get() = this

        @SuppressLint("CheckResult")
        fun handle(context: Context, item: NotificationItem?, action: NotificationAction?, container: NotificationsContainer, view: View?) {
            if (item == null || action == null) return
            when (action.type) {
                "open_url" -> action.url?.let { LinkProcessor.open(context, it) }
                "hide" -> ApiRequest<JSONObject>("notifications.hide").addParam("query", action.context?.optString("query")).toUiObservable()
                    .subscribe({ container.removeNotification(action.context, item) }, { it.showToastError() })
                "menu" -> {
                    val buttons = item.actions?.let { it.leftButtons.orEmpty() + it.rightButtons.orEmpty() }.orEmpty()
                    val adapter = NotificationBottomActionsAdapter(container, item).apply { setItems(buttons) }
                    val list = RecyclerView(context).apply {
                        layoutManager = LinearLayoutManager(context)
                        this.adapter = adapter
                    }
                    adapter.bottomSheet = ModalBottomSheet.Builder(context).setContentView(list).show()
                }
            }
        }
    }
}
