package com.vk.notifications

/** The notifications screen's presenter, as the screen drives it through its life. */
interface NotificationsContract {
    fun onStart() {}

    fun onResume() {}

    fun onPause() {}

    fun onStop() {}

    fun onDestroyView() {}

    fun onDestroy() {}

    /** A refresh waits for the screen to show again. */
    fun hasPendingRefresh() = false

    fun trackEvent(notification: String)

    fun initPagination()
}
