/*
 * Holds the notification list behind a card adapter with two headers, today and week, split by
 * timeThreshold. The items list is the source of truth, and each change copies it into dataSet and
 * recomputes the headers. Removing a notification remembers its index and can show a snackbar
 * whose restore action calls the API and puts the item back. The activity is held through a
 * WeakReference, so every use goes through the nullable activity getter.
 */
package com.vk.notifications

import android.app.Activity
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiUtils
import com.vk.api.notifications.NotificationsRestore
import com.vk.common.widget.HeaderCardAdapter
import com.vk.common.widget.HeaderHolder
import com.vk.core.dialogs.snackbar.VkSnackbar
import com.vk.core.extensions.withProgress as wrapProgress
import com.vk.core.ui.Provider
import com.vk.core.ui.swipes.ButtonsSwipeView
import com.vk.core.util.ToastUtils
import com.vk.dto.notifications.NotificationItem
import com.vk.im.ui.utils.pool.SimpleObjectsPool
import com.vk.lists.HeaderAdapter
import io.reactivex.functions.Consumer
import java.lang.ref.WeakReference
import org.json.JSONObject

class GroupedNotificationsAdapter(activity: Activity) : HeaderCardAdapter<NotificationItem>(), NotificationsContainer,
    Provider {

    private val activityRef = WeakReference(activity)
    private val activity: Activity?
        get() = activityRef.get()

    private val items = arrayListOf<NotificationItem>()
    /**
     * A single pool of swipe buttons is shared by every holder this adapter creates.
     */
    private val buttonPool = SimpleObjectsPool(NotificationSwipeButton.SwipeButtonFactory(activity))

    private val newSection: NewHeaderSection
    private val olderSection: OlderHeaderSection

    private var swipeListener: ButtonsSwipeView.SwipeListener? = null
    private var viewHolderListener: OnCreateViewHolderListener? = null
    /**
     * -1 disables both headers. Otherwise items dated after it go under the today header and the
     * rest under the week header.
     */
    var timeThreshold = -1
    var sectionStart = 0
        set(value) {
            field = value
            invalidateHeaders()
        }

    init {
        newSection = NewHeaderSection()
        olderSection = OlderHeaderSection()
        addSection(newSection)
        addSection(olderSection)
    }

    private fun insertSorted(list: MutableList<NotificationItem>, item: NotificationItem) {
        // This assumes the list is sorted newest first. For dates [30, 20, 10], an item dated 25
        // gets index 1 and gives [30, 25, 20, 10]. An item older than all of them is appended.
        val index = list.indexOfFirst { item.date >= it.date }
        when {
            index >= 0 -> items.add(index, item)
            else -> items.add(item)
        }
    }

    private fun restoreItem(json: JSONObject, item: NotificationItem, index: Int) {
        val sizeBeforeRequest = items.size
        NotificationsRestore(json.optString("query"))
            .toObservable()
            .wrapProgress(activity)
            .subscribe(Consumer {
                // If the list size did not change during the request, the original index is still
                // valid. If it did change, the item is placed by date instead.
                if (items.size == sizeBeforeRequest) {
                    items.add(index, item)
                } else {
                    insertSorted(items, item)
                }
                rebuildDataSet()
            }, Consumer { error ->
                ToastUtils.showText(ApiUtils.getErrorMessage(activity ?: return@Consumer, error))
            })
    }

    private fun showRestoreSnackbar(json: JSONObject?, item: NotificationItem, index: Int) {
        // Without snackbar_text no snackbar appears, and the removed item cannot be restored here.
        val text = json?.optString("snackbar_text", null) ?: return
        activity?.let {
            VkSnackbar.SnackbarBuilder(it)
                .setMessage(text)
                .setAction(R.string.restore) {
                    it.dismiss()
                    restoreItem(json, item, index)
                }
                .show()
        }
    }

    private fun rebuildDataSet() {
        // dataSet is refilled in full from items, so every mutation of items must end here to show
        // on screen.
        dataSet.clear()
        dataSet.addItems(items)
        invalidateHeaders()
    }

    override fun clear() {
        items.clear()
        rebuildDataSet()
    }

    override fun addItems(chunk: List<NotificationItem>?) {
        if (chunk != null) {
            items.addAll(chunk)
            rebuildDataSet()
        }
    }

    override fun removeNotification(json: JSONObject?, item: NotificationItem) {
        // The index is found before removal so that a later restore can put the item back in the
        // same place.
        val index = items.indexOfFirst { it.isSame(item) }
        if (index >= 0) {
            items.getOrNull(index)?.let {
                items.removeAt(index)
                showRestoreSnackbar(json, it, index)
                rebuildDataSet()
            }
        }
    }

    override fun updateNotification(item: NotificationItem) {
        updateItem({
            // The item is matched by isSame, the same test removeNotification uses.
            it ?.isSame(item) == true
        }, item)
    }

    override fun onBindCustomVh(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as NotificationItemHolder).bind(getItemAt(position) as NotificationItem)
    }

    override fun onCreateCustomVh(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return NotificationItemHolder(parent.context, this, buttonPool, swipeListener)
            .also { viewHolderListener?.onViewHolderCreated(it) }
    }

    /**
     * Every non-header row has view type 1, which is why onBindCustomVh casts to
     * NotificationItemHolder without a check.
     */
    override fun getCustomItemViewType(position: Int) = 1

    fun getHeaderType(position: Int) = 0

    /**
     * This is the value SectionBase.getViewType returns, so both headers share one view type.
     */
    fun getHeaderViewType() = 40621

    fun setSwipeListener(listener: ButtonsSwipeView.SwipeListener) {
        swipeListener = listener
    }

    fun setViewHolderListener(listener: OnCreateViewHolderListener) {
        viewHolderListener = listener
    }

    private abstract inner class SectionBase : HeaderAdapter.HeaderSectionBase<NotificationItem>() {
        override fun createHeaderHolder(parent: ViewGroup): HeaderHolder {
            return HeaderHolder(parent, R.layout.notifications_list_header)
        }

        /**
         * By default a section never inserts a header between items. Only OlderHeaderSection
         * overrides this.
         */
        override fun showHeaderBetween(
            old: NotificationItem?,
            new: NotificationItem?,
            oldH: Int,
            newH: Int
        ) = false

        override fun canShowHeader(item: NotificationItem?) = false

        override fun getViewType() = 40621
    }

    private inner class NewHeaderSection : SectionBase() {
        override fun showHeaderFirst(item: NotificationItem?): Boolean {
            // The today header leads the list only when the first item is newer than the
            // threshold.
            return timeThreshold != -1 && item != null && item.date > timeThreshold
        }

        override fun bindHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as HeaderHolder).setTitle(R.string.notifications_today)
        }
    }

    private inner class OlderHeaderSection : SectionBase() {
        override fun showHeaderFirst(item: NotificationItem?): Boolean {
            return timeThreshold != -1 && item != null && item.date <= timeThreshold
        }

        override fun showHeaderBetween(
            left: NotificationItem?,
            right: NotificationItem?,
            leftH: Int,
            rightH: Int
        ): Boolean {
            // With threshold 100 and dates [150, 120, 90], the week header goes between 120 and
            // 90. If every date is at most 100, it is shown first instead.
            if (timeThreshold == -1) return false
            return left != null
                   && left.date > timeThreshold
                   && right != null
                   && right.date <= timeThreshold
        }

        override fun bindHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as HeaderHolder).setTitle(R.string.notifications_week)
        }
    }

}
