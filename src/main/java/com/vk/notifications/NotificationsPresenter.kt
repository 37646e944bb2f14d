package com.vk.notifications

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.os.Build
import android.content.Intent
import android.content.IntentFilter
import android.text.Spannable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.core.screen.Screen
import b.h.v.RxBus
import com.vk.api.notifications.NotificationsGet
import com.vk.api.notifications.NotificationsMarkAsRead
import com.vk.core.extensions.subscribeWithCallback
import com.vk.core.util.TimeoutLock
import com.vk.dto.notifications.NotificationsGetResponse
import com.vk.dto.notifications.NotificationsGetResponse.NotificationsResponseItem
import com.vk.lists.PaginationHelper
import com.vk.lists.PreloadCallback
import com.vk.log.L
import com.dalsaza.lite.ExpandTextSpan
import com.dalsaza.lite.MenuCountersState
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.android.schedulers.AndroidSchedulers

/** Presentation + integration logic for the Notifications screen. */
class NotificationsPresenter(val view: NotificationsViewContract) : NotificationsContract,
    PaginationHelper.PaginationLoader<NotificationsGetResponse> {

    private val disposables = CompositeDisposable()
    private val refreshLock = TimeoutLock(100L)
    private val analytics = NotificationsAnalytics()
    private val dataSet: NotificationsDataSet

    private var nextRefreshTime: Long? = null
    private var paginationHelper: PaginationHelper? = null

    private var resumed = false
    private var lastSeenId: Int? = null
    private var newestSeenId: Int? = null

    private var lastCounter = -1
    private val countersReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            when (intent.action) {
                "com.vkontakte.android.FRIEND_REQUESTS_CHANGED",
                "com.vkontakte.android.COUNTERS_UPDATED" -> {
                    if (!intent.getBooleanExtra("out", false)) {
                        val counterState = MenuCountersState.getNotificationsCount()
                        if (counterState > 0 && counterState != lastCounter) {
                            lastCounter = counterState
                            loadNextPage(reset = false)
                        }
                    }
                }
            }
        }
    }

    init {
        dataSet = NotificationsDataSet()

        registerCountersReceiver()
        subscribeToEventBus()
        observeDataSetChanges()
    }

    private fun requestNotifications(
        count: Int,
        nextFrom: String?,
        lastSeenId: Int,
        countEvents: Boolean,
        lastSeenTags: Int?
    ): Observable<NotificationsGetResponse> {
        return NotificationsGet(nextFrom, count, lastSeenId, countEvents, lastSeenTags).toObservable()
            .observeOn(AndroidSchedulers.mainThread())
    }

    private fun bindExpandClicks(notifications: List<NotificationsResponseItem>?) = notifications?.also { items ->
        items.forEach { item ->
            val notification = item.notification ?: return@forEach

            val text = NotificationView.buildText(notification)
            if (text !is Spannable) return@forEach

            val spans = text.getSpans(0, text.length, ExpandTextSpan::class.java)
            if (!spans.isEmpty()) {
                spans[0].setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        notification.setExpanded(true)
                        dataSet.updateNotification(notification)
                    }
                })
            }
        }
    }

    private fun updateCountersFromResponse(response: NotificationsGetResponse) {
        val counters = response.unreadCount
        counters?.let { MenuCountersState.setNotificationsCount(it.toInt()) }

        response.extraCounter?.let { MenuCountersState.setExtraCounter(it.toInt()) }

        lastSeenId = response.lastSeenId
        newestSeenId = response.newestSeenId
    }

    private fun loadNextPage(reset: Boolean) {
        if (refreshLock.isLocked()) {
            return
        }

        val dataSetSize = dataSet.size()
        val tag = lastSeenId
        if (dataSetSize <= 0 || tag == null) {
            paginationHelper?.reload()
            return
        }

        val observable = paginationHelper
            ?.wrapRequest(requestNotifications(100, null, 0, reset, tag), true)
            ?: return

        val subscribe = observable.subscribe(Consumer<NotificationsGetResponse> { response ->
            updateCountersFromResponse(response)
            if (response.items.isNotEmpty()) {
                val notifications = response.items
                bindExpandClicks(notifications)
                dataSet.prependItems(notifications)
                if (view.isResumed() && view.isVisibleToUser()) {
                    if (view.isScrolledToTop()) {
                        view.scrollToTop()
                    }
                } else {
                    view.scrollToTop()
                }
            }
            if (reset) {
                MenuCountersState.setNotificationsCount(0)
            }
        }, Consumer<Throwable> { e -> L.e(e) })

        addDisposable(subscribe)
    }

    private fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    private fun registerCountersReceiver() {
        val filter = IntentFilter().apply {
            addAction("com.vkontakte.android.COUNTERS_UPDATED")
            addAction("com.vkontakte.android.FRIEND_REQUESTS_CHANGED")
        }

        val activity: Activity? = (view as Screen).context
        // Marked not exported from Android 13, as Android 14 requires of an app's own broadcasts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) activity?.registerReceiver(countersReceiver, filter, "com.dalsaza.lite.permission.ACCESS_DATA", null, Context.RECEIVER_NOT_EXPORTED)
        else activity?.registerReceiver(countersReceiver, filter, "com.dalsaza.lite.permission.ACCESS_DATA", null)
    }

    private fun observeDataSetChanges() {
        dataSet.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() = updateViewCounters()

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) = onChanged()

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = onChanged()

            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) = onChanged()

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = onChanged()
        })
    }

    class PaymentNotificationEvent private constructor(
        val transferId: Int,
        private val eventCode: Int
    ) {

        fun isSuccessful(): Boolean {
            return eventCode == 0
        }

        override fun toString(): String {
            return "PaymentNotificationEvent(transferId=$transferId, eventCode=$eventCode)"
        }

        companion object {

            fun createSuccess(transferId: Int): PaymentNotificationEvent {
                return PaymentNotificationEvent(transferId, 0)
            }

            fun createFailure(transferId: Int): PaymentNotificationEvent {
                return PaymentNotificationEvent(transferId, 1)
            }
        }
    }

    private fun subscribeToEventBus() {
        val paymentNotificationDisposable = RxBus.getInstance().events
            .filter { it is PaymentNotificationEvent }
            .subscribeWithCallback { event ->
                val e = event as PaymentNotificationEvent
                val transferId = e.transferId

                val item =
                    dataSet.findItem { it.notification?.transferId == transferId } ?: return@subscribeWithCallback
                val notification = item.notification ?: return@subscribeWithCallback

                view.updatePaymentStatus(notification, e.isSuccessful())
                dataSet.updateNotification(notification)
            }
        addDisposable(paymentNotificationDisposable)

        val reloadEventDisposable = RxBus.getInstance().events
            .filter { it is NotificationsFragment.ReloadRequestEvent }
            .subscribeWithCallback { event ->
                val e = event as? NotificationsFragment.ReloadRequestEvent
                val reset = e != null && e.isForced

                if (reset) {
                    nextRefreshTime = null
                }

                if (resumed) {
                    if (reset && !view.isScrolledToTop()) {
                        lastSeenId = lastSeenId?.plus(1)
                        loadNextPage(reset = false)
                    } else {
                        paginationHelper?.reload()
                    }
                }
            }
        addDisposable(reloadEventDisposable)

        val preloadEventDisposable = RxBus.getInstance().events
            .filter { false }
            .subscribeWithCallback {
                loadNextPage(reset = false)
            }
        addDisposable(preloadEventDisposable)

        val invalidateEventDisposable = RxBus.getInstance().events
            .filter { it is NotificationsFragment.InvalidateEvent }
            .subscribeWithCallback {
                if (view.isVisibleToUser()) {
                    paginationHelper?.reload()
                } else {
                    dataSet.clear()
                }
            }
        addDisposable(invalidateEventDisposable)
    }

    private fun markAsRead() {
        val seen = lastSeenId ?: 0
        if (seen > 0) {
            NotificationsMarkAsRead(seen).toObservable().subscribe(Consumer<Boolean> {
                view.updateUnreadState(java.lang.Integer.MAX_VALUE, 0)
                MenuCountersState.setNotificationsCount(0)
            }, Consumer<Throwable> { e -> L.e(e) })
        }
    }

    private fun flushAnalytics() {
        analytics.flush()
    }

    // Counts the notifications newer than the last viewed one
    private fun updateViewCounters() {
        val newestSeen = newestSeenId
        if (newestSeen == null) {
            view.updateUnreadState(java.lang.Integer.MAX_VALUE, 0)
            return
        }
        val size = dataSet.list.size
        var unreadCount = 0
        for (i in 0 until size) {
            val item = dataSet.list[i] ?: continue
            val notification = item.notification ?: continue
            if (notification.date <= newestSeen) {
                break
            }
            unreadCount++
        }
        view.updateUnreadState(newestSeen, unreadCount)
    }

    override fun createRequest(p: PaginationHelper, refresh: Boolean): Observable<NotificationsGetResponse> {
        val ids = if (!view.isVisibleToUser()) {
            0
        } else {
            lastSeenId ?: 0
        }
        val mark = view.isVisibleToUser()
        return requestNotifications(p.pageSize, "0", ids, mark, null)
    }

    override fun createRequestForCursor(cursor: String, p: PaginationHelper): Observable<NotificationsGetResponse> {
        return requestNotifications(p.pageSize, cursor, 0, false, null)
    }

    override fun subscribeToPage(
        observable: Observable<NotificationsGetResponse>,
        userReload: Boolean,
        helper: PaginationHelper
    ) {
        val subscribe = observable.subscribe(Consumer<NotificationsGetResponse> { r ->
            if (userReload) {
                updateCountersFromResponse(r)

                val time = r.nextRefreshDelay
                nextRefreshTime = if (time != null) System.currentTimeMillis() + time.toInt() * 1000L else null

                val notifications = r.items
                bindExpandClicks(notifications)
                dataSet.setItems(notifications)

                view.scrollToTop()
                if (view.isVisibleToUser()) {
                    MenuCountersState.setNotificationsCount(0)
                }
                flushAnalytics()
            } else {
                val notifications = r.items
                bindExpandClicks(notifications)
                dataSet.addItems(notifications)
            }

            helper.setNextFrom(r.nextFrom)
        }, Consumer<Throwable> { e -> L.e(e) })
        addDisposable(subscribe)
    }

    override fun trackEvent(notification: String) {
        analytics.track(notification)
    }

    override fun hasPendingRefresh(): Boolean {
        return super.hasPendingRefresh()
    }

    override fun onDestroy() {
        disposables.dispose()
        disposables.clear()
        try {
            val activity: Activity? = (view as Screen).context
            activity?.unregisterReceiver(countersReceiver)
        } catch (t: Exception) {
            // We don't care
        }

    }

    override fun onDestroyView() {
        paginationHelper?.release()
        paginationHelper = null
    }

    override fun onPause() {
        resumed = false

        if (view.isVisibleToUser()) {
            markAsRead()
        }
        flushAnalytics()

        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        if (view.isVisibleToUser()) {
            view.onShown()
            val refreshTime = nextRefreshTime
            if (refreshTime != null && System.currentTimeMillis() >= refreshTime) {
                paginationHelper?.reload()
            } else {
                loadNextPage(reset = true)
            }
        }

        resumed = true
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun initPagination() {
        val h = PaginationHelper.createBuilder(this)
        h.setPreloadCallback(object : PreloadCallback {
            override fun onPreload(position: Int) {
                val item = dataSet.getItemAt(position)
                val notification = item?.notification
                NotificationView.preload(notification)
            }
        })
        paginationHelper = view.setupPagination(dataSet, h)
    }
}
