/*
 * Shows the grouped notifications of one community and reloads them when a GroupIdEvent carries
 * the same group id. The id comes from the navigator arguments or saved state. A reload that
 * arrives while the fragment is hidden waits for the next onResume. With a group id and a title,
 * the menu opens community settings under request code 2, and an OK result closes this screen.
 */
package com.vk.notifications

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import b.h.v.RxBus
import com.vk.core.extensions.StringExt
import com.vk.core.extensions.subscribeWithCallback as subscribeNext
import com.vk.extensions.bind as disposeOnDestroy
import com.vk.navigation.Navigator
import com.vk.navigation.NavigatorKeys
import com.vk.notifications.settings.CommunityNotificationSettingsFragment
import io.reactivex.functions.Predicate
import org.json.JSONObject

class CommunityGroupedNotificationsFragment : GroupedNotificationsFragment() {
    private var groupId = 0
    private var reloadPending = true

    class GroupIdEvent(val groupId: Int)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        groupId = arguments?.getInt(NavigatorKeys.GROUP_ID) ?: 0
        /**
         * Saved state overrides the arguments, and onSaveInstanceState always writes this key.
         */
        savedInstanceState?.let { groupId = it.getInt(NavigatorKeys.GROUP_ID) }
        /**
         * Only a GroupIdEvent with this fragment's current groupId passes the filter. Any other
         * bus event casts to null and fails the comparison.
         */
        RxBus.getInstance().events
            .filter(Predicate<Any> {
                (it as? GroupIdEvent)?.groupId == groupId
            })
            .subscribeNext {
                createScrollListener()
            }
            .disposeOnDestroy(this)
    }

    override fun onResume() {
        super.onResume()

        // reloadPending is false only after an event arrived while the fragment was hidden.
        // Setting it back to true stops later resumes from reloading again.
        if (!reloadPending) {
            getAdapter()?.clear()
            getPaginationHelper()?.reload()
            reloadPending = true
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(NavigatorKeys.GROUP_ID, groupId)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.clear()
        val title = arguments?.getString(NavigatorKeys.TITLE)
        // The menu was cleared just above, so the settings item is the only entry, and it is added
        // only for a positive groupId with a title.
        if (groupId > 0 && StringExt.isNotEmpty(title)) {
            val addToSettings = menu.add(R.string.add_to_notifications_settings)
            addToSettings
                ?.setIcon(R.drawable.vk_ic_add_24)
                ?.setOnMenuItemClickListener {
                    val navigator =
                        CommunityNotificationSettingsFragment.CommunitySettingsNavigator(groupId, title!!)
                    navigator.markAlreadyAdded()
                    // Request code 2 is the one that onActivityResult checks.
                    navigator.startForResult(this, 2)
                    true
                }
                ?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            // Zeroing groupId stops the bus filter from matching events for this community.
            groupId = 0
            finish()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun createScrollListener() {
        // reload now when visible, otherwise on the next resume
        if (isVisible) getPaginationHelper()?.reload() else reloadPending = false
    }

    class GroupedNotificationsNavigator(json: JSONObject) :
        Navigator(CommunityGroupedNotificationsFragment::class.java) {
        init {
            // getString throws when "query" is missing, while header and group_id fall back to an
            // empty string and 0.
            args.putString("query", json.getString("query"))
            args.putString(NavigatorKeys.TITLE, json.optString("header"))
            args.putInt(NavigatorKeys.GROUP_ID, json.optInt("group_id", 0))
        }
    }

    companion object {

        /**
         * Each live instance showing this groupId reloads, either now or on its next resume.
         */
        fun postGroupEvent(groupId: Int) {
            RxBus.getInstance().publish(GroupIdEvent(groupId))
        }

    }
}
