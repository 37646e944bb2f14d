/*
 * Turns notification response items into a two-column list whose rows are notification cards, a
 * friend-requests block, an empty placeholder or a transparent spacer, each picked by
 * resolveItemType. Two header sections, added in init, place a "new" heading and an "earlier"
 * heading by comparing each notification's date with the upperBound given to setHeaderBounds.
 * Removing a notification drops it from the data set. When the server JSON carries snackbar text,
 * a snackbar is shown whose action sends the restore query and puts the item back. Swipe button
 * views come from one pool that every notification holder shares.
 */
package com.vk.notifications

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiUtils
import com.vk.api.notifications.NotificationsRestore
import com.vk.common.view.Transparent8DpView
import com.vk.common.widget.HeaderCardAdapter
import com.vk.common.widget.HeaderHolder
import com.vk.core.dialogs.snackbar.VkSnackbar.SnackbarBuilder
import com.vk.core.extensions.withProgress as wrapProgress
import com.vk.core.ui.swipes.ButtonsSwipeView
import com.vk.core.util.ToastUtils
import com.vk.dto.notifications.NotificationItem
import com.vk.dto.notifications.NotificationsGetResponse
import com.vk.im.ui.utils.pool.SimpleObjectsPool
import com.vk.lists.DefaultEmptyView
import com.vk.lists.HeaderAdapter
import com.dalsaza.lite.R
import io.reactivex.functions.Consumer
import org.json.JSONObject

class NotificationsAdapter(val activity: Activity,
                           dataSet: NotificationsDataSet) :
        HeaderCardAdapter<NotificationsGetResponse.NotificationsResponseItem>(dataSet),
        NotificationsContainer {
    /**
     * Both headers always receive the same bounds through setHeaderBounds.
     */
    private val newHeader = NewItemsHeader()
    private val earlierHeader = EarlierItemsHeader()
    /**
     * One pool feeds every NotificationItemHolder built in onCreateCustomVh, so swipe button views
     * can be reused across rows.
     */
    private val viewPool: SimpleObjectsPool<View> = SimpleObjectsPool(
            NotificationSwipeButton.SwipeButtonFactory(activity))

    /**
     * Called for every holder built, after it is constructed and before it is returned to the
     * list.
     */
    var viewHolderListener: OnCreateViewHolderListener? = null
    /**
     * Passed into each notification holder when it is built, so it must be set before holders are
     * created; holders that already exist keep the value they were given.
     */
    var swipeButtons: ButtonsSwipeView.SwipeListener? = null

    init {
        addSection(newHeader)
        addSection(earlierHeader)
    }

    override fun getCustomItemViewType(position: Int): Int {
        // The !! throws if no item exists at the position.
        return resolveItemType(getItemAt(position)!!)
    }

    override fun getColumnCount(): Int {
        // Notification rows share the two columns, while friend-requests rows take the full width
        // (see isFullSpan).
        return 2
    }

    override fun isFullSpan(position: Int): Boolean {
        var isFullSpan = super.isFullSpan(position)

        if (!isFullSpan) {
            // Type 1 is the friend-requests block, which is stretched across both columns; other
            // rows keep the base decision.
            if (getItemViewType(position) == 1) {
                isFullSpan = true
            }
        }
        return isFullSpan
    }

    // Appends the empty placeholder when only the friend requests block is left
    override fun onItemsLoaded() {
        // For example, a list holding only the friend-requests block gets an empty stub appended;
        // that stub resolves to type -2 and shows the empty-notifications view under the block.
        if (size() == 1) {
            val item = getItemAt(0)
            if (item != null && item.isFriendRequests) {
                appendItem(NotificationsGetResponse.NotificationsResponseItem.createEmpty())
            }
        }
    }

    override fun onCreateCustomVh(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The types come from resolveItemType; -1 and any other unlisted type fall to the 8dp
        // transparent spacer.
        val holder = when (viewType) {
            0 -> {
                NotificationItemHolder(parent.context, this, viewPool, swipeButtons)
            }
            1 -> {
                // The cast throws if the parent is not a RecyclerView.
                FriendRequestsHolder(parent as RecyclerView)
            }
            -2 -> {
                DefaultEmptyView.createHolder(parent.context, R.drawable.ic_notifications_off, R.string.empty_notifications_list)
            }
            else -> {
                Transparent8DpView.Companion.createHolder(parent.context)
            }
        }
        viewHolderListener?.onViewHolderCreated(holder)

        return holder
    }

    override fun onBindCustomVh(holder: RecyclerView.ViewHolder, position: Int) {
        // Empty-stub and spacer holders need no binding.
        when (holder) {
            is NotificationItemHolder -> {
                // Throws if the item or its notification is null.
                val item = getItemAt(position)!!.notification!!
                holder.bind(item)
            }
            is FriendRequestsHolder -> {
                val friendRequests = getItemAt(position)!!.friendRequests!!
                holder.bind(friendRequests)
            }
        }
    }

    /**
     * Delegates to the data set; the adapter itself changes nothing here.
     */
    override fun addNotification(notification: NotificationItem) {
        (dataSet as NotificationsDataSet).updateNotification(notification)
    }

    /**
     * A null upperBound makes every show check in both headers return false, which hides both
     * headings; lowerBound only reaches the new-items heading's bind.
     */
    fun setHeaderBounds(upperBound: Int?, lowerBound: Int?) {
        newHeader.upperBound = upperBound
        earlierHeader.upperBound = upperBound
        newHeader.lowerBound = lowerBound
        earlierHeader.lowerBound = lowerBound
        invalidateHeaders()
    }

    override fun removeNotification(snackbarJson: JSONObject?, notification: NotificationItem) {
        // Finds the first item whose notification isSame; -1 when there is none, and then nothing
        // is removed and no snackbar appears.
        val index = dataSet.findIndex { it?.notification?.isSame(notification) == true }
        if (index >= 0) {
            // The item is read before removal, and its index is kept as the restore position.
            val item = dataSet.getItem(index)
            dataSet.removeItemAt(index)
            if (item != null) {
                showRestoreSnackbar(snackbarJson, item, index)
            }
        }
    }

    private fun resolveItemType(item: NotificationsGetResponse.NotificationsResponseItem): Int {
        return when {
            item.isNotification -> {
                0
            }
            item.isFriendRequests -> {
                1
            }
            item.isEmptyStub -> {
                -2
            }
            else -> {
                -1
            }
        }
    }

    private fun showRestoreSnackbar(json: JSONObject?,
                                    item: NotificationsGetResponse.NotificationsResponseItem,
                                    position: Int) {
        json?.let {
            // With the null fallback, a missing key yields null, so no snackbar is shown and the
            // removal cannot be undone.
            val text = json.optString("snackbar_text", null)

            text?.let {
                SnackbarBuilder(activity).apply {
                    setMessage(text)
                    // The action dismisses the snackbar first, then starts the restore request.
                    setAction(R.string.restore_notification) { snackbar ->
                        snackbar.dismiss()
                        restoreNotification(json, item, position)
                    }
                    show()
                }
            }
        }
    }

    private fun restoreNotification(json: JSONObject,
                                    item: NotificationsGetResponse.NotificationsResponseItem,
                                    position: Int) {
        // The size is taken before the request so the response handler can tell whether the list
        // changed meanwhile.
        val previousItemCount = dataSet.size()
        NotificationsRestore(json.optString("query"))
                .toUiObservable()
                .wrapProgress(activity)
                .subscribe(Consumer {
                    // For example, if the item was removed at index 3 from 10 items and the size
                    // is still 9, it goes back at index 3; if a reload left 12 items, index 3 may
                    // mean something else, so insertItem is used instead.
                    if (dataSet.size() == previousItemCount) {
                        (dataSet as NotificationsDataSet).insertItemAt(position, item)
                    } else {
                        (dataSet as NotificationsDataSet).insertItem(item)
                    }
                }, Consumer {
                    // On failure, only a toast is shown and the item stays removed.
                    ToastUtils.showText(ApiUtils.getErrorMessage(activity, it))
                })
    }

    /**
     * canShowHeader returns false for every item, so placement rests on the showHeaderFirst and
     * showHeaderBetween overrides.
     */
    private abstract class HeaderBase(
            var upperBound: Int? = null,
            var lowerBound: Int? = null) : HeaderAdapter.HeaderSectionBase<NotificationsGetResponse.NotificationsResponseItem>() {

        override fun canShowHeader(item: NotificationsGetResponse.NotificationsResponseItem?): Boolean {
            return false
        }

        override fun createHeaderHolder(parent: ViewGroup): HeaderHolder {
            return HeaderHolder(parent, R.layout.notifications_list_header)
        }

        /**
         * Both headings use type 2, which is distinct from the item types 0, 1, -2 and -1.
         */
        override fun getViewType() = 2

        fun getUpperBoundOrMax(): Int {
            // A null bound counts as Int.MAX_VALUE.
            return upperBound ?: Int.MAX_VALUE
        }
    }

    private class NewItemsHeader(upperBound: Int? = null,
                                 lowerBound: Int? = null) : HeaderBase(upperBound, lowerBound) {

        /**
         * For example, with upperBound 1000, a first item dated 1005 shows the new heading at the
         * top; a date of 1000 does not, and EarlierItemsHeader takes that case.
         */
        override fun showHeaderFirst(item: NotificationsGetResponse.NotificationsResponseItem?): Boolean {
            if (upperBound != null) {
                val newCount = item?.notification?.date
                if (newCount != null && newCount > getUpperBoundOrMax()) {
                    return true
                }
            }
            return false
        }

        /**
         * The new heading is bound with lowerBound, not with a title resource.
         */
        override fun bindHolder(holder: RecyclerView.ViewHolder, position: Int) {
            ((holder as HeaderHolder)).bind(lowerBound)
        }

        override fun showHeaderBetween(prevItem: NotificationsGetResponse.NotificationsResponseItem?,
                                       item: NotificationsGetResponse.NotificationsResponseItem?,
                                       prevType: Int,
                                       type: Int): Boolean {
            // The new heading appears between rows only right after the friend-requests block,
            // when the next notification is dated after the bound.
            return if (upperBound != null) {
                prevItem?.isFriendRequests == true &&
                        (item?.notification?.let { it.date > getUpperBoundOrMax() } ?: false)
            } else {
                false
            }
        }
    }

    private class EarlierItemsHeader(upperBound: Int? = null,
                                     lowerBound: Int? = null) : HeaderBase(upperBound, lowerBound) {

        override fun showHeaderBetween(prevItem: NotificationsGetResponse.NotificationsResponseItem?,
                                       item: NotificationsGetResponse.NotificationsResponseItem?,
                                       prevType: Int,
                                       type: Int): Boolean {
            if (upperBound == null) {
                return false
            }

            // True when the current item's notification is dated at or before the bound.
            val notificationsBefore = item?.notification?.date?.let { it <= getUpperBoundOrMax() } ?: false
            // The earlier heading follows the friend-requests block when the next notification is
            // already old.
            val wasHeaderBefore = prevItem?.isFriendRequests == true && notificationsBefore
            // For example, with upperBound 1000, a previous date of 1200 and a current date of 900
            // puts the heading between them; 900 followed by 800 does not.
            val firstEarlierItem = (prevItem?.notification?.date?.let { it > getUpperBoundOrMax() } ?: false) && notificationsBefore

            return wasHeaderBefore || firstEarlierItem
        }

        override fun showHeaderFirst(item: NotificationsGetResponse.NotificationsResponseItem?): Boolean {
            if (upperBound != null) {
                val newCount = item?.notification?.date
                // If the very first notification is already at or before the bound, the list opens
                // with the earlier heading.
                if (newCount != null && newCount <= getUpperBoundOrMax()) {
                    return true
                }
            }
            return false
        }

        override fun bindHolder(holder: RecyclerView.ViewHolder, position: Int) {
            ((holder as HeaderHolder)).setTitle(R.string.earlier)
        }
    }
}
