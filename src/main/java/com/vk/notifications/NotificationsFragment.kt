/*
 * Shows the notifications in a RecyclerView made in onCreateView, with a NotificationsPresenter
 * created in onCreate around the view object. The fragment passes its lifecycle to the presenter.
 * Start and resume reach the presenter after the fragment's own handling, while pause, stop and
 * the two destroys reach it before. onViewCreated starts the presenter's pagination.
 * setupPagination is where the adapter is made and attached, so it needs the list to exist
 * already.
 */
package com.vk.notifications

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.screen.Screen
import b.h.v.RxBus
import com.dalsaza.lite.R
import com.vk.core.fragments.FragmentImpl
import com.vk.dto.notifications.NotificationItem
import com.vk.lists.PaginationHelper
import com.vk.navigation.ScrolledToTop

/** The notifications tab's list: pages of the user's notifications, new ones under their header. */
class NotificationsFragment : FragmentImpl(), ScrolledToTop {
    /** Asks the list to load again; forced, from the newest. */
    class ReloadRequestEvent(val isForced: Boolean)

    /** The list is out of date: it loads again when shown, else empties. */
    class InvalidateEvent

    companion object {
        /** Tells the notifications list it is out of date. */
        fun invalidate() = RxBus.getInstance().publish(InvalidateEvent())
    }

    private lateinit var list: RecyclerView
    /**
     * Dropped in onDestroyView, so unread updates that arrive without a view do nothing.
     */
    private var adapter: NotificationsAdapter? = null
    private var presenter: NotificationsPresenter? = null

    /** The screen for the presenter. */
    private val view = object : NotificationsViewContract, Screen {
        override val context: Activity? get() = activity

        override fun isResumed() = this@NotificationsFragment.isResumed

        // A fragment hidden by a transaction, as when another tab shows, counts as not visible.
        override fun isVisibleToUser() = isAdded && !isHidden

        // Nothing above to scroll back to means the list is at its top.
        override fun isScrolledToTop() = !list.canScrollVertically(-1)

        override fun scrollToTop() = list.scrollToPosition(0)

        override fun updatePaymentStatus(notification: NotificationItem, success: Boolean) {
            Toast.makeText(activity, if (success) R.string.payment_done else R.string.payment_failed, Toast.LENGTH_SHORT).show()
        }

        override fun updateUnreadState(newestSeenId: Int, unreadCount: Int) {
            adapter?.setHeaderBounds(newestSeenId, unreadCount)
        }

        override fun onShown() = scrollToTop()

        override fun setupPagination(dataSet: NotificationsDataSet, builder: PaginationHelper.Builder): PaginationHelper {
            // Each call makes a fresh adapter over the presenter's data set and replaces the
            // fragment's reference.
            val adapter = NotificationsAdapter(requireActivity(), dataSet)
            this@NotificationsFragment.adapter = adapter
            list.adapter = adapter
            return builder.build(list)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = NotificationsPresenter(view)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        list = RecyclerView(inflater.context).apply { layoutManager = LinearLayoutManager(inflater.context) }
        return list
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs after onCreateView, so the list that setupPagination needs is there.
        presenter?.initPagination()
    }

    override fun onStart() {
        super.onStart()
        presenter?.onStart()
    }

    override fun onResume() {
        super.onResume()
        presenter?.onResume()
    }

    override fun onPause() {
        presenter?.onPause()
        super.onPause()
    }

    override fun onStop() {
        presenter?.onStop()
        super.onStop()
    }

    override fun onDestroyView() {
        presenter?.onDestroyView()
        // The adapter goes with the view; the presenter stays until onDestroy.
        adapter = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        presenter?.onDestroy()
        super.onDestroy()
    }

    /**
     * Always reports true after scrolling.
     */
    override fun scrollToTop(): Boolean {
        view.scrollToTop()
        return true
    }
}
