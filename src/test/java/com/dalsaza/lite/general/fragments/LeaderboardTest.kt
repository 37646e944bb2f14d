/*
 * Shows LeaderboardFragment as a sheet in a bare AppCompatActivity. Its data comes from the API
 * server through AppsGetGameLeaderboard(14), and a listener records each callback by name. The
 * test checks the ranked rows and the footer, that a row opens a profile, and that "Invite
 * friends" calls onItemClick. It then shows a second sheet with the same arguments and listener to
 * check that the close bar calls onDismiss.
 */
package com.dalsaza.lite.general.fragments

import android.os.Bundle
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.dalsaza.lite.StandIns
import com.vk.api.apps.AppsGetGameLeaderboard
import com.vk.navigation.Navigator
import com.vk.profile.click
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
class LeaderboardTest {
    @Test
    fun theSheetRanksAGamesPlayersAndItsFooterInvitesFriends() {
        val server = StandIns.start()
        // execute returns the leaderboard directly, and it is passed to the sheet under the
        // "leaderboard_data" argument.
        val data = AppsGetGameLeaderboard(14).execute()
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val sheet = LeaderboardFragment().apply { arguments = Bundle().apply { putParcelable("leaderboard_data", data) } }
        val events = ArrayList<String>()
        sheet.listener = object : LeaderboardFragment.LeaderboardListener {
            override fun onDismiss() { events += "dismiss" }

            override fun onItemClick() { events += "invite" }
        }
        sheet.show(activity.supportFragmentManager, "leaderboard")
        // Idling lets the dialog show and the sheet build its views before they are read.
        shadowOf(Looper.getMainLooper()).idle()
        val root = sheet.dialog!!.window!!.decorView.apply { layOut() }
        assertEquals(listOf("Word race", "Your score: 120", "Boris Ivanov", "300 points", "Anna Petrova", "120 points",
            "Vera Smirnova", "Playing now, 80 points"), root.texts().take(8))
        assertEquals("Top players of the week", root.texts().last())
        // A player's row opens their profile.
        root.click("Vera Smirnova")
        // The row's tap opens a page whose args carry id 3.
        assertEquals(listOf(3), listOf(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.getBundleExtra(Navigator.KEY_ARGS)!!.getInt("id")))
        root.click("Invite friends")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("invite"), events)
        // The close bar tells the host that the sheet went.
        val again = LeaderboardFragment().apply { arguments = sheet.arguments; listener = sheet.listener }
        again.show(activity.supportFragmentManager, "again")
        shadowOf(Looper.getMainLooper()).idle()
        // The last text, "Top players of the week", sits in the bar whose tap closes the sheet.
        again.dialog!!.window!!.decorView.apply { layOut() }.click("Top players of the week")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("invite", "dismiss"), events)
        server.close()
    }
}
