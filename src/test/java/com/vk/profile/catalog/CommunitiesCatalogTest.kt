package com.vk.profile.catalog

import android.os.Looper
import android.view.View
import android.widget.EditText
import b.h.v.RxBus
import com.dalsaza.lite.FragmentWrapperActivity
import com.dalsaza.lite.StandIns
import com.dalsaza.lite.StandIns.find
import com.vk.profile.click
import com.vk.profile.layOut
import com.vk.profile.texts
import common.bus.profile.events.ProfleEventsCount
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CommunitiesCatalogTest {
    /**
     * With shown = false it waits for the text to leave the screen. Membership is tested on whole
     * texts, not substrings.
     */
    private fun View.awaitText(text: String, shown: Boolean = true) =
        StandIns.await { shadowOf(Looper.getMainLooper()).idle(); layOut(); (text in texts()) == shown }

    @Test
    fun theCatalogueListsTheUsersCommunitiesAndItsSearchTheMatchesOrNothingFound() {
        val server = StandIns.start()
        // This is subscribed before the activity starts, so the count posted while the catalogue
        // loads is captured.
        val counts = RxBus.getInstance().events.ofType(ProfleEventsCount::class.java).map { it.count }.test()
        val intent = CommunitiesCatalogFragment.Builder().createIntent(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(FragmentWrapperActivity::class.java, intent).setup().get()
        val root = activity.findViewById<View>(android.R.id.content)
        root.awaitText("Hiking")
        // One section (no events), its tab; the invitations under their count, the recent ones, the user's own.
        assertEquals(listOf("Communities", "Invitations  2", "Spring fair", "Night market", "Recent", "Clear", "Night market", "Chess club", "Hiking"), root.texts())
        // There is exactly one count event, and it equals the two invitations.
        counts.assertValue(2)
        // The recent ones' Clear goes to the fragment's command handler, which sends groups.removeRecents; their block leaves the screen.
        root.click("Clear")
        StandIns.await { server.userList("group_recents", 1).isEmpty() }
        root.awaitText("Recent", shown = false)
        assertEquals(listOf("Communities", "Invitations  2", "Spring fair", "Night market", "Chess club", "Hiking"), root.texts())

        val search = root.find<EditText>()!!
        search.setText("market")
        root.awaitText("Night market")
        // The EditText's own text counts too, so the query is the first text.
        assertEquals(listOf("market", "Night market"), root.texts())
        search.setText("nothing like it")
        root.awaitText("No communities found")
        search.setText("")
        // An empty query shows the prompt rather than the catalogue.
        root.awaitText("Type a community's name to find it")
        // Back leaves the search for the catalogue.
        @Suppress("DEPRECATION")
        activity.onBackPressed()
        root.awaitText("Hiking")
        assertTrue(!activity.isFinishing)
        server.close()
    }
}
