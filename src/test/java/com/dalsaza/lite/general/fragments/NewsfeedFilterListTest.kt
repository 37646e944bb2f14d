/*
 * Opens NewsfeedFilterListFragment against the API server and checks the hidden sources it lists.
 * It then taps the community row's button and asks the server, through
 * GetUsersGroupRequest.forNewsfeed, which sources remain, expecting only id 4.
 */
package com.dalsaza.lite.general.fragments

import com.dalsaza.lite.FragmentWrapperActivity
import com.dalsaza.lite.StandIns
import com.vk.navigation.Navigator
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import vk.api.users.requests.GetUsersGroupRequest
import com.vk.profile.layOut
import com.vk.profile.texts
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NewsfeedFilterListTest {
    @Test
    fun theHiddenSourcesAreListedAndShowingOneTakesItOff() {
        val server = StandIns.start()
        val intent = Navigator(NewsfeedFilterListFragment::class.java).createIntent(RuntimeEnvironment.getApplication())
        val root = Robolectric.buildActivity(FragmentWrapperActivity::class.java, intent).setup().get().window.decorView
        // The list fills in after setup, so each pass idles the looper and lays out until the
        // first source appears.
        StandIns.await { shadowOf(android.os.Looper.getMainLooper()).idle(); root.layOut(); "Gleb Orlov" in root.texts() }
        assertEquals(listOf("Hidden from the newsfeed", "Gleb Orlov", "Show", "Go tournament", "Show"), root.texts().take(5))
        // The community's row button shows it in the newsfeed again.
        val row = StandIns.run { root.find<RecyclerView>()!! }.getChildAt(1) as ViewGroup
        row.getChildAt(1).performClick()
        StandIns.await { shadowOf(android.os.Looper.getMainLooper()).idle(); root.layOut(); "Go tournament" !in root.texts() }
        // The request runs against the server right after the wait, so it reads the list as the
        // tap left it.
        assertEquals(listOf(4), GetUsersGroupRequest.forNewsfeed().execute().map { it.uid })
        server.close()
    }
}
