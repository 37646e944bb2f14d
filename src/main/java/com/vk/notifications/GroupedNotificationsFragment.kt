/*
 * Shows a paged list of grouped notifications for a query taken from the fragment arguments.
 * PaginationHelper drives the loading: it calls createRequest for the first page and
 * createRequestForCursor for later cursors, and subscribeToPage appends each result to
 * GroupedNotificationsAdapter. The first page's server offset is stored and sent as the
 * before-time of every later page request. Views are built in onCreateView and released in
 * onDestroyView. Scroll listeners report fully visible items to the analytics object, which is
 * flushed on pause.
 */
package com.vk.notifications

import android.os.Bundle
import android.text.Spannable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.notifications.NotificationsGetGrouped
import com.vk.core.fragments.BaseFragment
import com.vk.core.ui.MilkshakeDecoration
import com.vk.core.ui.MilkshakeProvider
import com.vk.dto.notifications.NotificationItem
import com.vk.dto.notifications.NotificationsGetGroupedResponse
import com.vk.extensions.attachToRecycler
import com.vk.extensions.bind
import com.vk.extensions.findView
import com.vk.extensions.initBackButton
import com.vk.lists.AbstractPaginatedView
import com.vk.lists.PaginationHelper
import com.vk.lists.PreloadCallback
import com.vk.lists.RecyclerPaginatedView
import com.vk.lists.attachTo
import com.vk.log.L
import com.vk.navigation.Navigator
import com.vk.navigation.NavigatorKeys
import com.dalsaza.lite.ExpandTextSpan
import com.dalsaza.lite.R
import com.dalsaza.lite.ui.ToolbarHelper
import io.reactivex.Observable
import java.lang.ref.WeakReference
import org.json.JSONObject

open class GroupedNotificationsFragment : BaseFragment(), PaginationHelper.PaginationLoader<NotificationsGetGroupedResponse> {
    /**
     * A nonzero "group_id" selects the community navigator. A missing key gives 0 from optInt, so
     * it falls through to GroupedNavigator.
     */
    companion object NavigatorFactory {
        fun create(json: JSONObject): Navigator =
                when {
                    json.optInt("group_id", 0) != 0 -> CommunityGroupedNotificationsFragment.GroupedNotificationsNavigator(json)
                    else -> GroupedNavigator(json)
                }
    }

    private var query: String?= null
    private var toolbar: Toolbar?= null
    private var paginationHelper: PaginationHelper?= null
    private var recyclerView: RecyclerPaginatedView?= null
    private var adapter: GroupedNotificationsAdapter?= null
    private val analytics = NotificationsAnalytics()
    /**
     * Stays -1 until the first page arrives, then holds that page's offset as the before-time for
     * the following pages.
     */
    private var offset = -1
    /**
     * Weak references let the swipe listener reach created holders without keeping them alive. An
     * entry is appended for each NotificationItemHolder the adapter reports, and nothing here ever
     * removes one.
     */
    private val holders = ArrayList<WeakReference<NotificationItemHolder>>()

    // Reports notifications that are fully visible on screen
    private fun createScrollListener() = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            for (i in 0 until recyclerView.childCount) {
                val itemView = recyclerView.getChildAt(i)
                // Only fully visible children count. With a height of 1000, a child spanning 950
                // to 1050 is skipped.
                if (itemView.top >= 0 && itemView.bottom <= recyclerView.height) {
                    val holder = recyclerView.findContainingViewHolder(itemView)
                    // Any holder that is not a NotificationItemHolder makes the cast throw, and
                    // the empty catch skips that row.
                    try {
                        val tag = (holder as NotificationItemHolder).item
                        if (tag != null) {
                            analytics.trackView(tag.id)
                        }
                    } catch (ee: Exception) {
                    }
                }
            }
        }
    }

    private fun createSwipeListener() = NotificationButtonsSwipeStateListener(holders)

    // Lets the "expand" span of each item reveal its full text
    private fun prepareItems(items: ArrayList<NotificationItem>?): ArrayList<NotificationItem>? {
        // Only the first ExpandTextSpan of each built text gets the listener. A null list is
        // returned unchanged.
        items?.forEach {
            val item = it
            NotificationView.buildText(item)?.let {
                if (it is Spannable) {
                    val spans = it.getSpans(0, it.length, ExpandTextSpan::class.java)
                    if (spans.isNotEmpty()) {
                        val span = spans[0]
                        span.setOnClickListener(View.OnClickListener {
                            item.setExpanded(true)
                            // The adapter is told to refresh this item so the expanded text is
                            // shown.
                            adapter?.updateNotification(item)
                        })
                    }
                }
            }
        }
        return items
    }

    private fun isPositionValid(position: Int) =
            position >= 0 && position < (getAdapter()?.size() ?: 0)

    protected fun getAdapter() = adapter

    protected fun getPaginationHelper() = paginationHelper

    /**
     * The first page always uses cursor "0". doOnNext clears the adapter before subscribeToPage
     * appends the new items, so a refresh replaces the old rows instead of duplicating them.
     */
    override fun createRequest(helper: PaginationHelper, isFirst: Boolean) =
            createRequestForCursor("0", helper).doOnNext { getAdapter()?.clear() }

    override fun createRequestForCursor(startFrom: String, helper: PaginationHelper) : Observable<NotificationsGetGroupedResponse> {
        val requestQuery = NotificationsGetGrouped(query, startFrom, helper.pageSize)
        // Cursor "0" forces a before-time of -1, ignoring any stored offset. Every other cursor
        // reuses the offset saved from the first page.
        var beforeTime = offset

        if (startFrom != null) {
            if (startFrom == "0") {
                beforeTime = -1
            }
        }

        requestQuery.setBeforeTime(beforeTime)
        return requestQuery.toUiObservable()
    }

    override fun subscribeToPage(observable: Observable<NotificationsGetGroupedResponse>, isFirst: Boolean, helper: PaginationHelper) {
        observable.subscribe({
            // nextFrom is still "0" here only for the first page, because it is updated further
            // down. For example, first-page count 12 gives sectionStart 12, and a next page with
            // count 30 raises it to 42.
            if (helper.nextFrom == "0") {
                offset = it.offset
                getAdapter()?.timeThreshold = offset
                getAdapter()?.sectionStart = it.count
            } else {
                adapter?.sectionStart = (adapter?.sectionStart ?: 0) + it.count
            }
            adapter?.addItems(prepareItems(it.items))
            helper.setNextFrom(it.nextFrom)
            // Paging stops when the returned cursor is null, empty or "0".
            helper.setHasMore(!(it.nextFrom.isNullOrEmpty() || it.nextFrom == "0"))
        }, {
            // A failed first page empties the list. A failure on a later page keeps the items
            // already shown.
            if (isFirst) adapter?.clear()
            L.e(it)
        }).bind(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        query = arguments?.getString("query")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_groped_notifications, container, false)

        toolbar = rootView.findView(R.id.toolbar)

        // A missing or empty title falls back to the default notifications string.
        var title = arguments?.getString(NavigatorKeys.TITLE, null)
        title = if (title.isNullOrEmpty()) {
            getString(R.string.notifications)
        } else {
            title
        }

        toolbar?.setTitle(title)
        toolbar?.let {
            it.initBackButton(this) { ToolbarHelper.navigateBack(this) }
        }
        // Requires both a toolbar menu and an attached activity; either being null throws here.
        onCreateOptionsMenu(toolbar?.menu!!, activity?.menuInflater!!)
        recyclerView = rootView.findView(R.id.recycler_view)
        recyclerView?.setLayoutType(AbstractPaginatedView.LayoutType.LINEAR)?.build()
        adapter = GroupedNotificationsAdapter(activity!!).apply {
            setViewHolderListener { viewHolder ->
                if (viewHolder is NotificationItemHolder) {
                    holders.add(WeakReference(viewHolder))
                }
            }
        }
        // The same listener object receives scroll events and also serves as the adapter's swipe
        // listener.
        val swipeItemTouchCallback = createSwipeListener()
        recyclerView?.recyclerView?.addOnScrollListener(swipeItemTouchCallback)
        adapter?.setSwipeListener(swipeItemTouchCallback)
        recyclerView?.setAdapter(adapter)
        val dividerDecoration = MilkshakeDecoration()
        dividerDecoration.setProvider(object : MilkshakeProvider {
            // The top mode is 1 only at a valid position other than 0 whose item is null. All
            // other positions get 0.
            override fun getTopMode(position: Int) = when {
                isPositionValid(position) -> when {
                    (getAdapter()?.getItemAt(position) as NotificationItem?) == null -> if (position != 0) 1 else 0
                    else -> 0
                }
                else -> 0
            }


            override fun getBottomMode(position: Int) = 0
        })
        recyclerView?.recyclerView?.addItemDecoration(dividerDecoration)
        recyclerView?.recyclerView?.addOnScrollListener(createScrollListener())
        toolbar?.let { it.attachToRecycler(recyclerView?.recyclerView) }

        // Requests 30 items per page. The preload callback warms NotificationView for the item at
        // the position the helper passes in.
        val builder = PaginationHelper.createBuilder(this)
        builder.setPageSize(30)
        builder.setPreloadCount(7)
        builder.setPreloadCallback(object : PreloadCallback {
            override fun onPreload(pos: Int) {
                NotificationView.preload(getAdapter()?.getItemAt(pos) as NotificationItem?)
            }
        })
        paginationHelper = builder.attachTo(recyclerView!!)

        return rootView
    }

    /**
     * Only view-bound references and the helper are dropped here. query, offset and holders
     * survive into a recreated view.
     */
    override fun onDestroyView() {
        toolbar = null
        recyclerView = null
        adapter = null
        paginationHelper?.release()
        paginationHelper = null
        super.onDestroyView()
    }

    override fun onPause() {
        // Sends the visibility data accumulated while the fragment was shown.
        analytics.flush()
        super.onPause()
    }

    /**
     * getString throws a JSONException when "query" is absent. A missing "header" becomes an empty
     * string, which onCreateView replaces with the default title.
     */
    class GroupedNavigator(json: JSONObject) : Navigator(GroupedNotificationsFragment::class.java) {
        init {
            args.putString("query", json.getString("query"))
            val title = json.optString("header")
            args.putString(NavigatorKeys.TITLE, title)
        }
    }
}
