package com.vk.notifications

import androidx.recyclerview.widget.RecyclerView
import com.vk.core.ui.swipes.ButtonsSwipeView
import java.lang.ref.WeakReference

/** One row at a time shows its buttons: a scroll of the list, or another row's swipe, puts the others back. */
class NotificationButtonsSwipeStateListener(private val holders: List<WeakReference<NotificationItemHolder>>) :
    RecyclerView.OnScrollListener(), ButtonsSwipeView.SwipeListener {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) holders.forEach { it.get()?.updateScrollState() }
    }

    override fun onSwiped(view: ButtonsSwipeView) {
        holders.mapNotNull { it.get() }.filter { it.itemView !== view }.forEach { it.updateScrollState() }
    }
}
