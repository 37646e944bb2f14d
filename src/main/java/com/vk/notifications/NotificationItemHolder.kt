/*
 * Binds a notification into a recycler row that wraps the notification view in a swipeable
 * container with action buttons on either side. Each bind stores the item, hands it to the
 * notification view, returns the previous side buttons to the shared view pool and fills both
 * sides with pooled buttons built from the item's actions. A tap on a button sends its action to
 * the shared click handler. A tap on the container scrolls to reveal the right side.
 */
package com.vk.notifications

import android.content.Context
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.vk.extensions.setOnClick as onClick
import com.vk.core.ui.swipes.ButtonsSwipeView
import com.vk.core.ui.swipes.SwipeHelper
import com.vk.core.ui.themes.VKThemeHelper
import com.vk.dto.notifications.NotificationButton
import com.vk.dto.notifications.NotificationItem
import com.vk.extensions.setOnClick as onTap
import com.vk.im.ui.utils.pool.SimpleObjectsPool

class NotificationItemHolder(
  context: Context,
  private val container: NotificationsContainer,
  private val viewPool: SimpleObjectsPool<View>,
  swipeListener: ButtonsSwipeView.SwipeListener?
) : RecyclerView.ViewHolder(ButtonsSwipeView(context)) {
  private val swipeView = itemView as ButtonsSwipeView
  private val notificationView = NotificationView(container, context)
  /**
   * Scratch list that each bind*Buttons call clears and then refills for its own side.
   */
  private val actionViews = ArrayList<View>(2)
  var item: NotificationItem? = null
    private set

  init {
    swipeView.contentView = notificationView
    SwipeHelper(context).attach(swipeView)
    swipeListener?.let {
      swipeView.setSwipeListener(it)
    }
    swipeView.container.onTap {
      scrollToRightEdge()
    }
  }

  fun bind(item: NotificationItem) {
    this.item = item
    notificationView.item = item
    // The previous item's buttons are detached and returned to the pool before any new ones are
    // obtained, so they can be reused for this item.
    clearViews(swipeView)
    item.actions?.let {
      bindLeftButtons(swipeView, it.leftButtons)
      bindRightButtons(swipeView, it.rightButtons)
    } ?: run {
      bindLeftButtons(swipeView, null)
      bindRightButtons(swipeView, null)
    }
  }

  private fun clearViews(swipeView: ButtonsSwipeView) {
    val container = swipeView.container
    val leftViews = swipeView.leftViews
    val rightViews = swipeView.rightViews
    leftViews.forEach {
      container.removeView(it)
      viewPool.release(it)
    }
    rightViews.forEach {
      container.removeView(it)
      viewPool.release(it)
    }
    leftViews.clear()
    rightViews.clear()
  }

  private fun bindLeftButtons(swipeView: ButtonsSwipeView, buttons: List<NotificationButton>?) {
    actionViews.clear()
    buttons?.forEach {
      // Pooled views must be TextViews, or this cast throws.
      val button = viewPool.obtain() as TextView
      bindButton(button, it)
      actionViews.add(button)
    }
    swipeView.leftViews = actionViews
  }

  private fun bindRightButtons(swipeView: ButtonsSwipeView, buttons: List<NotificationButton>?) {
    actionViews.clear()
    buttons?.takeIf { it.isNotEmpty() }?.let {
      // Right buttons are added last to first, so buttons [A, B, C] end up in the list as C, B, A.
      for (i in it.size - 1 downTo 0) {
        val button = viewPool.obtain() as TextView
        bindButton(button, it[i])
        actionViews.add(button)
      }
    }
    swipeView.rightViews = actionViews
  }

  private fun bindButton(button: TextView, action: NotificationButton) {
    // Layout params are set only when missing, so a recycled button keeps the params it already
    // has.
    if (button.layoutParams == null) {
      button.layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT)
    }
    button.text = action.title
    button.setBackgroundColor(colorForStyle(action.style))
    button.onClick {
      // The action is fixed when the button is bound, but the item is read from notificationView
      // when the button is tapped, so it is whichever item is bound at that moment.
      NotificationClickHandler.clickHandler.handle(button.context,
          notificationView.item, action.action, container, swipeView)
    }
  }

  private fun colorForStyle(style: String?): Int {
    return style?.let {
      // Any other style, and a null style, get the same fixed fallback color.
      return when (it) {
        "destructive" -> VKThemeHelper.resolveColor(R.attr.destructive)
        "affirmative" -> VKThemeHelper.resolveColor(R.attr.affirmative)
        "warning" -> VKThemeHelper.resolveColor(R.attr.warning)
        "secondary" -> VKThemeHelper.resolveColor(R.attr.secondary)
        "primary" -> VKThemeHelper.resolveColor(R.attr.primary)
        else -> -0x1000000
      }
    } ?: -0x1000000
  }

  // Reveals the right-hand buttons; returns true when a scroll was started.
  private fun scrollToRightEdge(): Boolean {
    swipeView.run {
      val maxOffset = maxRightScrollOffset
      // A scrollX at or beyond the maximum offset leaves nothing to reveal, so the method returns
      // false.
      if (scrollX < maxOffset) {
        // The scroll is posted to the next animation frame, so true means only that it was
        // scheduled, and the tap handler ignores it.
        ViewCompat.postOnAnimation(swipeView) {
          swipeView.run {
            smoothScrollTo(maxOffset, 0)
          }
        }
        return true
      }
      return false
    }
  }

  fun updateScrollState() {
    // This acts only when scrollX differs from the initial offset. An attached row animates back,
    // and a detached one jumps back without animation.
    if (swipeView.initialScrollOffset - swipeView.scrollX != 0) {
      if (itemView.isAttachedToWindow) {
        swipeView.scrollToInitialPosition()
      } else {
        swipeView.scrollToInitialPositionWithoutAnimation()
      }
    }
  }
}
