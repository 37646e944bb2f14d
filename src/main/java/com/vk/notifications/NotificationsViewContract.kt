package com.vk.notifications

import com.vk.dto.notifications.NotificationItem
import com.vk.lists.PaginationHelper

/** The notifications screen, as its presenter sees it. */
interface NotificationsViewContract {
    fun isResumed(): Boolean

    /** The screen is the one the user sees (its tab is shown). */
    fun isVisibleToUser(): Boolean

    fun isScrolledToTop(): Boolean

    fun scrollToTop()

    fun updatePaymentStatus(notification: NotificationItem, success: Boolean)

    /** The rows newer than newestSeenId are new: unreadCount of them. */
    fun updateUnreadState(newestSeenId: Int, unreadCount: Int)

    fun onShown()

    /** The list pages through the builder's helper, which it gives back. */
    fun setupPagination(dataSet: NotificationsDataSet, builder: PaginationHelper.Builder): PaginationHelper
}
