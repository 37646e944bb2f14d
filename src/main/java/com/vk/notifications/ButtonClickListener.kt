/*
 * Sends a tap on the notification button at a fixed index to the shared click handler and then
 * logs it; as a (View) -> Unit it can serve as a lambda listener.
 */
package com.vk.notifications

import android.content.Context
import android.view.View
import android.widget.TextView

internal class ButtonClickListener(
  private val index: Int,
  private val button: TextView,
  private val notificationView: NotificationView,
  private val context: Context
) : (View) -> Unit {
  fun onClick(v: View) {
    val actions = notificationView.item?.buttons ?: return
    // An index past the end of the buttons list is ignored and nothing is logged.
    if (actions.size > index) {
      NotificationClickHandler.clickHandler
          .handle(context, notificationView.item, actions[index].action, notificationView.container, button)
      // The label is one-based, so index 0 logs "button1".
      notificationView.logClick("button${index + 1}")
    }
  }

  override fun invoke(view: View) {
    onClick(view)
  }
}
