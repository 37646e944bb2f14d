/*
 * Runs the notifications tab inside MainActivity against the server: setting the tab bar's
 * selected item to 2 opens it. list looks up the RecyclerView under fragment_container afresh on
 * every call, so a rebuilt list is still found. The test checks the friend requests row and the
 * New section, hides a notification with its swipe button and restores it from the snackbar, and
 * opens friend requests. Finally it switches to tab 0 and waits until the server reports no unread
 * notifications.
 */
package com.vk.notifications

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalsaza.lite.MainActivity
import com.dalsaza.lite.MenuCountersState
import com.dalsaza.lite.R
import com.dalsaza.lite.StandIns
import com.dalsaza.lite.StandIns.find
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.vk.api.notifications.NotificationsGet
import com.vk.friends.FriendRequestsFragment
import com.vk.navigation.Navigator
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationsTabTest {
    /** The texts of the view's tree, in order. */
    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    /**
     * Empty texts are filtered here, since texts keeps them.
     */
    private fun RecyclerView.rows() = (0 until childCount).map { getChildAt(it).texts().filter(String::isNotEmpty) }

    @Test
    fun theTabPagesTheNotificationsHidesAndRestoresOneAndMarksThemViewedOnLeaving() {
        val server = StandIns.start()
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        home.findViewById<BottomNavigationView>(R.id.tab_bar).selectedItemId = 2
        val list = { home.findViewById<View>(R.id.fragment_container).find<RecyclerView>()!! }
        // Four items: the friend requests row, the New header, and two notifications.
        StandIns.await { list().childCount == 4 }
        assertEquals(listOf(listOf("Friend requests", "Dina Kozlova", "1"), listOf("New"), listOf("Boris liked your post", "Hide"),
            listOf("Vera commented on your photo", "Nice!", "Hide")), list().rows().map { row -> row.filter { it != "⋯" } })
        // Hidden, the row goes, and the snackbar brings it back.
        list().getChildAt(2).find<NotificationSwipeButton>()!!.performClick()
        // The snackbar comes once the hide is answered.
        StandIns.await { list().rows().none { "Boris liked your post" in it } && home.findViewById<TextView>(com.google.android.material.R.id.snackbar_action) != null }
        val restore = home.findViewById<TextView>(com.google.android.material.R.id.snackbar_action)
        assertEquals("Restore", restore.text.toString())
        restore.performClick()
        StandIns.await { list().rows().any { "Boris liked your post" in it } }
        // Item 0 is the friend requests row, and clicking it starts FriendRequestsFragment.
        list().getChildAt(0).performClick()
        assertEquals(FriendRequestsFragment::class.java.name, shadowOf(home).nextStartedActivity.getStringExtra(Navigator.KEY_FRAGMENT))
        // Leaving the tab marks the notifications viewed.
        home.findViewById<BottomNavigationView>(R.id.tab_bar).selectedItemId = 0
        // NotificationsGet asks for 30 from offset 0. An unreadCount of 0 shows that the viewed
        // mark reached the server.
        StandIns.await { NotificationsGet(null, 30, 0, false, null).execute().unreadCount == 0 }
        server.close()
        // After that, the local menu counter reads 0 as well.
        assertEquals(0, MenuCountersState.getNotificationsCount())
    }
}
