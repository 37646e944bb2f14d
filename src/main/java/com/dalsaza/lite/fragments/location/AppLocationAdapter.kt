/*
 * Builds the list adapter for the location picker by registering four view-type delegates under
 * keys 0 to 3: the map, location rows, a load-more row and a no-results row. A single Callbacks
 * object is shared by the map and location delegates, so it receives their events. The map
 * delegate inflates from the wrapper's base context, while the other three use an inflater themed
 * with the id from VKThemeHelper.
 */
package com.dalsaza.lite.fragments.location

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import com.vk.core.extensions.putItem
import com.vk.core.ui.themes.VKThemeHelper
import com.vk.im.ui.components.msg_send.picker.location.LocationCallback
import com.vk.im.ui.components.msg_send.picker.location.LocationViewTypeDelegate
import com.vk.im.ui.components.msg_send.picker.location.MapCallback
import com.vk.im.ui.components.msg_send.picker.location.MapViewTypeDelegate
import com.vk.im.ui.components.msg_send.picker.menu.MenuTitleCallback
import com.vk.im.ui.components.msg_send.picker.noresults.NoResultsViewTypeDelegate
import com.vk.im.ui.views.adapter_delegate.DelegationAdapter
import com.dalsaza.lite.R

class AppLocationAdapter(inflater: LayoutInflater, callbacks: Callbacks) : DelegationAdapter(true) {

    /**
     * Joins the map, location and menu-title callback interfaces, so one object can be handed to
     * every delegate that reports events.
     */
    interface Callbacks : MapCallback,
        LocationCallback,
        MenuTitleCallback {

        companion object {
            /**
             * Overrides nothing, which compiles only because every member of the three parent
             * interfaces has a default body.
             */
            private val NoOp: Callbacks = object : Callbacks {
            }
        }
    }

    private val themeContext = ContextThemeWrapper(inflater.context, VKThemeHelper.themeId())
    private val themedInflater = LayoutInflater.from(themeContext)
    /**
     * Skips the wrapper's theme by going back to its base context; only the map delegate uses this
     * inflater.
     */
    private val baseInflater = LayoutInflater.from(themeContext.baseContext)

    init {
        delegates.putItem(0, MapViewTypeDelegate(baseInflater, callbacks))
        delegates.putItem(1, LocationViewTypeDelegate(themedInflater, callbacks, R.drawable.ic_current_location))
        delegates.putItem(2, com.vk.im.ui.components.msg_send.picker.loadmore.LocationViewTypeDelegate(themedInflater))
        delegates.putItem(3, NoResultsViewTypeDelegate(themedInflater))
    }

    companion object

}
