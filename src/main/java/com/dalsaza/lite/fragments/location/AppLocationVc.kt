/*
 * Drives the location picker list. The list starts with a map row, optionally followed by a row
 * for the current location, and then holds nearby results, a load-more row or a no-results row.
 * Most updates find the first LocationItem and rebuild everything after it through setItems, so
 * the header part stays in place. onCreateView must run before any other method, because it
 * creates the adapter. AdapterCallback passes delegate events on to the callback set by
 * setCallback, and a chosen location is delivered through an idle task that onDestroyView cancels.
 */
package com.dalsaza.lite.fragments.location

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.forEach
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.extensions.applyPadding
import com.vk.core.util.AppContextHolder
import com.vk.core.util.Screen
import com.vk.dto.geo.GeoLocation
import com.vk.im.ui.components.msg_send.picker.OnExpandListener
import com.vk.im.ui.components.msg_send.picker.loadmore.LoadMoreItem
import com.vk.im.ui.components.msg_send.picker.location.ImLocationVc
import com.vk.im.ui.components.msg_send.picker.location.LocationItem
import com.vk.im.ui.components.msg_send.picker.location.LocationStateItems
import com.vk.im.ui.components.msg_send.picker.location.LocationVc
import com.vk.im.ui.components.msg_send.picker.noresults.NoResultsItem
import com.vk.im.ui.views.adapter_delegate.DelegationAdapter
import com.vk.im.ui.views.adapter_delegate.ListItem
import com.dalsaza.lite.R
import core.handler.idle.IdleTaskHandler

class AppLocationVc : LocationVc() {

    companion object {
        private val emptyLocationsText: String = AppContextHolder.context.getString(R.string.nearby_locations_not_found)
        private val noResultsText: String = AppContextHolder.context.getString(R.string.vkim_picker_no_results)
        private val currentLocationNotSetText: String = AppContextHolder.context.getString(R.string.current_location_not_set)


        /**
         * Falls back to the coordinates with four decimals when there is no title. For example,
         * 55.75582 and 37.6173 become "55.7558, 37.6173", with the separator following the default
         * locale.
         */
        private fun formatTitle(location: GeoLocation): String {
            return location.title ?: String.format("%.4f, %.4f", location.latitude, location.longitude)
        }
    }

    /**
     * Assigned in onCreateView; calling any list method earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: DelegationAdapter
    private var callback: ImLocationVc.Callback? = null
    /**
     * Holds only the most recently posted selection task, so onDestroyView can cancel that one.
     */
    private var scrollRunnable: Runnable? = null

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?): View {
        adapter = AppLocationAdapter(
            inflater,
            AdapterCallback()
        ).apply {

            setHasStableIds(true)
        }
        val view = inflater.inflate(R.layout.location_vc, group, false)
        view.findViewById<RecyclerView>(R.id.recycler_view).also {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = adapter
            // With no animator, each setItems swap shows at once.
            it.itemAnimator = null

            it.applyPadding(Screen.dp(8f))
            super.recyclerView = it
        }
        return view
    }

    override fun onDestroyView() {
        // Detaches the adapter and cancels the pending selection, so no callback fires after the
        // view is gone.
        recyclerView?.adapter = null
        super.recyclerView = null
        scrollRunnable?.let(IdleTaskHandler.INSTANCE::cancel)
    }

    override fun setExpandProgress(progress: Float) {
        // Only child views currently attached to the RecyclerView receive the progress.
        recyclerView?.forEach {
            applyExpandProgress(it, progress)
        }
    }

    private fun applyExpandProgress(view: View?, progress: Float) {
        if (view != null) {
            val holder = recyclerView?.getChildViewHolder(view).takeIf { it is OnExpandListener }
            (holder as? OnExpandListener)?.onExpand(progress)
        }
    }

    /**
     * Replaces the header up to the first LocationItem and keeps whatever follows. For example,
     * [state, current, A, B] becomes [state', current', A, B]. With no LocationItem, as in [state,
     * load-more], the list becomes just the new header.
     */
    override fun setCurrentLocation(location: GeoLocation?) {
        val mapIndex = adapter.items
            .indexOfFirst { it is LocationItem }
            .takeIf { it != -1 } ?: return adapter.setItems(buildLocationItems(location))
        val locations = adapter.items.subList(mapIndex + 1, adapter.items.size)
        adapter.setItems(buildLocationItems(location) + locations)
    }

    override fun setCallback(callback: ImLocationVc.Callback?) {
        this.callback = callback
    }

    /**
     * With the menu header, the whole list is replaced by the results. Otherwise the results go
     * after the first LocationItem.
     */
    override fun showLocations(locations: List<GeoLocation>, isMenuHeaderEnabled: Boolean) {
        val items = locations.map {
            LocationItem(
                it,
                formatTitle(it),
                false
            )
        }
        if (isMenuHeaderEnabled) {
            adapter.setItems(if (locations.isEmpty()) listOf(NoResultsItem()) else items)
        } else {
            val replacedItems = if (locations.isEmpty()) listOf(NoResultsItem(emptyLocationsText)) else items
            // Removing load-more first matters because replaceItemsAfterLocation appends, rather
            // than truncates, when no LocationItem exists.
            removeLoadMore()
            replaceItemsAfterLocation(replacedItems)
        }
    }

    /**
     * The menu header selects the search wording; otherwise the nearby-locations wording is used.
     */
    override fun showNoResults(isMenuHeaderEnabled: Boolean) {
        removeLoadMore()
        if (isMenuHeaderEnabled) {
            replaceItemsAfterLocation(listOf(NoResultsItem(noResultsText)))
        } else {
            replaceItemsAfterLocation(listOf(NoResultsItem(emptyLocationsText)))
        }
    }

    override fun showLoadMore(isMenuHeaderEnabled: Boolean) {
        // Ensures that at most one load-more row is ever present.
        if (adapter.items.contains(LoadMoreItem.INSTANCE)) {
            return
        }
        // Drops no-results rows first, since an append without a LocationItem would otherwise
        // leave them next to load-more.
        removeNoResults()
        if (isMenuHeaderEnabled) {
            adapter.setItems(listOf(LoadMoreItem.INSTANCE))
        } else {
            replaceItemsAfterLocation(listOf(LoadMoreItem.INSTANCE))
        }

    }

    override fun showCurrentLocationNotSet() {
        removeLoadMore()
        adapter.setItems(adapter.items + NoResultsItem(currentLocationNotSetText))
    }

    /**
     * Always starts with the map row, and adds a LocationItem only when a location exists. For
     * example, null gives [LocationStateItems(null)].
     */
    private fun buildLocationItems(location: GeoLocation?): List<ListItem> {
        val list = if (location != null) {
            listOf(
                LocationItem(
                    location,
                    formatTitle(location)
                )
            )
        } else {
            emptyList()
        }
        return listOf(LocationStateItems(location)) + list
    }

    private fun removeLoadMore() {
        // Cuts the list at the first LoadMoreItem, dropping it and everything after it. For
        // example, [state, current, load-more, no-results] becomes [state, current].
        val loadMoreIndex = adapter.items.indexOfFirst { it is LoadMoreItem }.takeIf { it != -1 } ?: return
        adapter.setItems(adapter.items.subList(0, loadMoreIndex))
    }

    private fun removeNoResults() {
        val items =
            adapter.items.filterNot { it is NoResultsItem }
        adapter.setItems(items)
    }

    /**
     * Keeps items up to and including the first LocationItem, then adds the list. For example,
     * [state, current, A, B] with [no-results] becomes [state, current, no-results]. Without a
     * LocationItem, the list is appended to all items.
     */
    private fun replaceItemsAfterLocation(list: List<ListItem>) {
        val mapIndex =
            adapter.items.indexOfFirst { it is LocationItem }.takeIf { it != -1 } ?: run {
                adapter.setItems(adapter.items + list)
                return
            }
        val items = adapter.items.subList(0, mapIndex + 1)
        adapter.setItems(items + list)
    }

    /**
     * Starts a smooth scroll to position 0, then posts the action through IdleTaskHandler with
     * arguments 300 and 100.
     */
    private fun postWithIdle(functions: () -> Unit) {
        recyclerView?.smoothScrollToPosition(0)
        IdleTaskHandler.INSTANCE.post(
            Runnable(functions)
                .also { scrollRunnable = it },
            300,
            100
        )
    }


    /**
     * Forwards each delegate event to the callback set by setCallback. Each event is dropped while
     * that callback is null.
     */
    private inner class AdapterCallback : AppLocationAdapter.Callbacks {

        override fun onMapMoved(lat: Double, lng: Double) {
            callback?.onMapMoved(lat, lng)
        }

        override fun onMapClick() {
            callback?.onMapClick()
        }

        override fun onMyLocationClick() {
            callback?.onMyLocationClick()
        }

        override fun onMapTouchStart() {
            // Stops the RecyclerView and its parents from taking over the gesture while the map is
            // dragged; onMapTouchEnd clears this again.
            recyclerView?.requestDisallowInterceptTouchEvent(true)
            callback?.onMapTouchStart()
        }

        override fun onMapTouchEnd() {
            recyclerView?.requestDisallowInterceptTouchEvent(false)
            callback?.onMapTouchEnd()
        }

        override fun isMapEnabled(): Boolean {
            // A null callback reads as false, and so does the check below.
            return callback?.isMapEnabled() == true
        }

        override fun isLocationEnabled(): Boolean {
            return callback?.isLocationEnabled() == true
        }

        override fun onSearchRequested() {
            callback?.onSearchRequested()
        }

        override fun onClick(location: LocationItem) {
            // Locations with ids -1 and -2 are passed on at once, the others after scrolling to the top
            val hasNoIdOrStub = location.location.id == -1 || location.location.id == -2
            if (hasNoIdOrStub) {
                callback?.onLocationClicked(location.location)
            } else {
                // Kept in scrollRunnable, so destroying the view before the idle task runs cancels
                // the selection.
                postWithIdle { callback?.onLocationSelected(location.location) }
            }
        }

    }

}
