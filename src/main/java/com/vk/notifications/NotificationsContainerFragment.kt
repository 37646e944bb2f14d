/*
 * Hosts either the notifications list or the comments list inside a single FrameLayout created in
 * onCreateView, swapping them through the inner fragment manager from two menu entries.
 * onViewCreated always starts with notifications. Scroll-to-top requests and activity results are
 * passed on to whichever inner fragment is current.
 */
package com.vk.notifications

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.vk.core.fragments.BaseFragment
import com.vk.core.fragments.FragmentImpl
import com.vk.core.fragments.manager.support.ParentSupportFragmentManager
import com.vk.navigation.Navigator
import com.vk.navigation.ScrolledToTop
import com.dalsaza.lite.R
import com.dalsaza.lite.fragments.comments.CommentsPostListFragment

class NotificationsContainerFragment : BaseFragment(), ScrolledToTop {
    class NotificationsNavigator : Navigator(NotificationsContainerFragment::class.java)

    override fun scrollToTop(): Boolean {
        /**
         * Assumes the inner manager is a ParentSupportFragmentManager; returns false when the
         * current fragment cannot scroll, leaving the caller to handle it.
         */
        val currentFragment = (getInnerFragmentManager() as ParentSupportFragmentManager).getCurrentFragment() as FragmentImpl?
        if (currentFragment is ScrolledToTop) {
            currentFragment.scrollToTop()
            return true
        }
        return false
    }

    fun showComments() {
        // Each call builds a fresh fragment that replaces whatever occupies the container.
        val _fragment = CommentsPostListFragment()
        _fragment.arguments = Bundle()
        getInnerFragmentManager().beginTransaction().replace(R.id.fragment_container, _fragment).commit()
    }

    fun showNotifications() {
        val _fragment = NotificationsFragment()
        _fragment.arguments = Bundle()
        getInnerFragmentManager().beginTransaction().replace(R.id.fragment_container, _fragment).commit()
    }

    /**
     * Only the current inner fragment receives the result; super is not called.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        (getInnerFragmentManager() as ParentSupportFragmentManager).getCurrentFragment()?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val context = context!!
        return FrameLayout(context).apply {
            // This id is the container targeted by the replace transactions in showNotifications
            // and showComments.
            id = R.id.fragment_container
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu would not be called and the switch entries would never
        // appear.
        setHasOptionsMenu(true)
    }

    /** The bar switches the tab between the notifications and the comments under the user's posts. */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.add(0, R.id.notifications_show_notifications, 0, R.string.notifications)
        menu.add(0, R.id.notifications_show_comments, 0, R.string.comments)
    }

    /**
     * Returns true after switching; other items go to the base handling.
     */
    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        R.id.notifications_show_notifications -> true.also { showNotifications() }
        R.id.notifications_show_comments -> true.also { showComments() }
        else -> super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs on every view creation, so a recreated view shows notifications again even if
        // comments were visible before.
        showNotifications()
    }
}
