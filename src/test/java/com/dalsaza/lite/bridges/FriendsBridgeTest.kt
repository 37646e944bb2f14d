/*
 * Checks what FriendsBridge opens and returns, with API data served by the server StandIns.start
 * returns. Each test calls the bridge from a MainActivity and takes the intent it started. It
 * either inspects that intent's fragment name and arguments, or builds it into a
 * FragmentWrapperActivity and reads the views shown. The birthday test first edits the API data
 * JSON and starts the server from a temporary copy of it.
 */
package com.dalsaza.lite.bridges

import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView
import apiserver.ApiStubServer
import com.dalsaza.lite.FragmentWrapperActivity
import com.dalsaza.lite.MainActivity
import com.dalsaza.lite.StandIns
import com.dalsaza.lite.StandIns.find
import com.dalsaza.lite.data.Friends
import com.dalsaza.lite.fragments.gifts.BirthdaysFragment
import com.dalsaza.lite.fragments.gifts.GiftsCatalogFragment
import com.vk.bridges.FriendsBridge
import com.vk.cameraui.CameraEditorScreen
import com.vk.navigation.Navigator
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class FriendsBridgeTest {
    /**
     * Nullable so that tearDown closes only a server the test actually started.
     */
    private var server: ApiStubServer? = null
    /**
     * Lazy, so MainActivity is built on first use, which comes after each test has started its
     * server.
     */
    private val activity by lazy { Robolectric.buildActivity(MainActivity::class.java).setup().get() }

    @After
    fun tearDown() {
        server?.close()
    }

    /**
     * Each call removes the intent it returns from the queue of started activities, so two screens
     * opened in a row are read in order.
     */
    private fun nextScreen(): Intent = shadowOf(activity).nextStartedActivity

    /** Boris's birthday is made today's and Vera's tomorrow's, whatever day the test runs. */
    @Test
    fun birthdaysListTodaysFriendsFirstThenTomorrows() {
        val data = JSONObject(File("stubs/api-data.json").readText())
        val users = data.getJSONArray("users")
        // Gives the day and month of today plus days, without a year: a run on 31 December gets
        // "1.1" from bdate(1).
        fun bdate(days: Int) = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, days) }.let { "${it.get(Calendar.DAY_OF_MONTH)}.${it.get(Calendar.MONTH) + 1}" }
        users.getJSONObject(2).put("bdate", bdate(1))
        // Boris's date carries a year, yet it still has to count as today.
        users.getJSONObject(1).put("bdate", bdate(0) + ".1990")
        // A birthday two days away has to stay off the list, which the wait below expects to hold
        // exactly two rows.
        users.getJSONObject(3).put("bdate", bdate(2))
        server = StandIns.start(data = File.createTempFile("api-data", ".json").apply { writeText(data.toString()) })

        FriendsBridge.instance.openBirthdays(activity, "menu")
        val screen = Robolectric.buildActivity(FragmentWrapperActivity::class.java, nextScreen()).setup().get()
        val list = screen.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as LinearLayout
        // Rows appear only after the API answers, so the list is polled until both exist.
        StandIns.await { list.childCount == 2 }
        assertEquals(listOf("Boris Ivanov · today", "Vera Smirnova · tomorrow"), (0 until 2).map { (list.getChildAt(it) as TextView).text.toString() })
        // Tomorrow runs past the year's end; a friend without a birthday has none.
        assertEquals(1, BirthdaysFragment.daysToBirthday("1.1", Calendar.getInstance().apply { set(2026, Calendar.DECEMBER, 31) }))
        assertEquals(null, BirthdaysFragment.daysToBirthday(""))
    }

    @Test
    fun theBridgeGivesTheCachedFriendsAndOpensGiftsChatAndCamera() {
        server = StandIns.start()
        Friends.reload(true)
        // reload fetches in the background, and getFriends gives the cached list, so the test
        // waits until all three friends are cached.
        StandIns.await { FriendsBridge.instance.getFriends().size == 3 }

        val boris = FriendsBridge.instance.getFriends().first { it.uid == 2 }
        FriendsBridge.instance.openGiftsCatalog(activity, boris, "profile")
        val gifts = nextScreen()
        assertEquals(GiftsCatalogFragment::class.java.name, gifts.getStringExtra(Navigator.KEY_FRAGMENT))
        // The catalog is opened for Boris alone, with his uid as the single entry of ids.
        assertEquals(listOf(2), gifts.getBundleExtra(Navigator.KEY_ARGS)!!.getIntegerArrayList("ids"))

        FriendsBridge.instance.openFriendsList(activity, 2, "friends")
        val chat = Robolectric.buildActivity(FragmentWrapperActivity::class.java, nextScreen()).setup().get()
        assertEquals("Boris Ivanov", chat.findViewById<android.view.View>(android.R.id.content).find<TextView>()!!.text)
        FriendsBridge.instance.openCamera(activity, "friends")
        assertEquals(CameraEditorScreen::class.java.name, nextScreen().getStringExtra(Navigator.KEY_FRAGMENT))
    }
}
