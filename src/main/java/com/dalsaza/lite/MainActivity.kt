/*
 * Builds a bottom bar from a fixed list of tab fragment classes and swaps the chosen tab's
 * fragment into the container, recording its class in the navigation delegate. It forwards
 * lifecycle calls and activity results to the in-app update manager. For a signed-in user it
 * resubscribes pushes on each create, but starts call handling at most once per Application
 * instance.
 */
package com.dalsaza.lite

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import com.dalsaza.lite.fragments.messages.dialogs.DialogsFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.vk.bridges.AuthBridge
import com.vk.core.fragments.FragmentImpl
import com.vk.newsfeed.NewsfeedFragment
import com.vk.newsfeed.NewsfeedFragments
import com.vk.notifications.NotificationsContainerFragment
import com.vk.pushes.PushSubscriber
import com.vk.voip.VoipViewModel
import com.vk.superapp.SuperAppFragment
import com.vk.updates.InAppUpdatesManager

/** The launcher: the home screen, with its tabs in a bar at the bottom. */
class MainActivity : NavigationActivity() {
    /** The tabs in their order, each with its title. */
    private val tabs = listOf<Pair<Class<out FragmentImpl>, Int>>(
        NewsfeedFragment::class.java to R.string.tab_feed,
        DialogsFragment::class.java to R.string.tab_messages,
        NotificationsContainerFragment::class.java to R.string.tab_notifications,
        SuperAppFragment::class.java to R.string.tab_menu,
        NewsfeedFragments.getDiscoverFragmentClass() to R.string.tab_discover)
    private val updates by lazy { InAppUpdatesManager(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_activity)
        val bar = findViewById<BottomNavigationView>(R.id.tab_bar)
        // Each item's id and order are its index in tabs, which is how showTab maps itemId back to
        // a fragment class.
        tabs.forEachIndexed { i, tab -> bar.menu.add(Menu.NONE, i, i, tab.second) }
        // Returning true tells the bar to show the tapped item as selected.
        bar.setOnNavigationItemSelectedListener { showTab(it.itemId); true }
        if (savedInstanceState == null) {
            showTab(0)
        } else {
            // After recreation the container's restored fragment is kept, and only its class is
            // read back into tabClass. The result is null if the container is empty.
            navigationDelegate.tabClass = supportFragmentManager.findFragmentById(R.id.fragment_container)?.let { it.javaClass as Class<out FragmentImpl> }
        }
        updates.checkForUpdates()
        // The signed-in user's device gets their pushes, and their calls (once in the app's run).
        if (AuthBridge.isAuthorized()) {
            PushSubscriber.resubscribe()
            // callsListened is static and outlives the activity, so recreating the activity does
            // not start VoIP or long-polling a second time.
            if (callsListened !== application) {
                callsListened = application
                VoipViewModel.init()
                LongPollSubscriber.run()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        updates.onResume()
        PushSubscriber.refreshNotificationState()
    }

    override fun onPause() {
        // Updates pause before super.onPause, the reverse of onResume, where they resume after it.
        updates.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        updates.dispose()
        super.onDestroy()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        updates.onActivityResult(requestCode, resultCode)
    }

    companion object {
        /** The app whose run listens for calls. */
        private var callsListened: android.app.Application? = null
    }

    private fun showTab(index: Int) {
        val tab = tabs[index].first
        navigationDelegate.tabClass = tab
        // Each tab class needs a public no-argument constructor for newInstance. commit is
        // asynchronous, so the fragment attaches later.
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container, tab.newInstance()).commit()
    }
}
