/*
 * Lists the user's communities, loaded once the view exists. A tap opens that community's
 * notification settings for a result. An OK result closes the picker with OK, and any other result
 * leaves it open. The load is disposed with the view.
 */
package com.vk.profile.ui.community

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalsaza.lite.auth.VKAccountManager
import com.dalsaza.lite.ui.holder.GroupHolder
import com.vk.api.groups.GroupsGet
import com.vk.core.fragments.BaseFragment
import com.vk.dto.group.Group
import com.vk.lists.SimpleAdapter
import com.vk.navigation.Navigator
import com.vk.notifications.settings.CommunityNotificationSettingsFragment

/**
 * Picks one of the user's communities to get notifications from: its settings open, and once they
 * are sent the pick is done (RESULT_OK).
 */
class CommunityPickerFragment : BaseFragment() {
    class PickerNavigator : Navigator(CommunityPickerFragment::class.java)

    private val adapter = object : SimpleAdapter<Group, GroupHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = GroupHolder(parent).apply {
            // Each tap starts the settings with request code 1, the code onActivityResult checks
            // for.
            setSelectionCallback { CommunityNotificationSettingsFragment.CommunitySettingsNavigator(it.id, it.name).startForResult(this@CommunityPickerFragment, 1) }
        }

        override fun onBindViewHolder(holder: GroupHolder, position: Int) = holder.setItem(getItem(position))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(inflater.context)
            adapter = this@CommunityPickerFragment.adapter
        }

    /**
     * Holds the dispose call for the running load; it is null before the view is created and after
     * it is destroyed.
     */
    private var disposeRequest: (() -> Unit)? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val request = GroupsGet(VKAccountManager.getCurrent().uid).toUiObservable()
        // A failed load is only printed, so the list stays empty.
        val subscription = request.subscribe({ adapter.setItems(it) }, { it.printStackTrace() })
        disposeRequest = { subscription.dispose() }
    }

    override fun onDestroyView() {
        // Stops the load so its result does not reach a view that is gone.
        disposeRequest?.invoke()
        disposeRequest = null
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled settings and other request codes are ignored, and the user can pick again.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
