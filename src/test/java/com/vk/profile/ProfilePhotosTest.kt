/*
 * Opens the main photos screen of owner 1 by running its fragment intent in
 * FragmentWrapperActivity against an ApiStubServer. It waits for the albums to load, checks the
 * album, profile-photo and marked-photo texts and the list's item count, then taps an album and
 * reads the page it starts.
 */
package com.vk.profile

import androidx.recyclerview.widget.RecyclerView
import com.dalsaza.lite.FragmentWrapperActivity
import com.dalsaza.lite.R
import com.dalsaza.lite.StandIns
import com.dalsaza.lite.data.Analytics
import com.vk.navigation.Navigator
import com.vk.profile.ui.photos.ProfileMainPhotosFragment
import com.vk.webapp.VkUiFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProfilePhotosTest {
    @Test
    fun theOwnersAlbumsMarksAndPhotosShowAndAnAlbumOpensItsPage() {
        val server = StandIns.start()
        val intent = ProfileMainPhotosFragment.Builder(1).createIntent(RuntimeEnvironment.getApplication())
        val screen = Robolectric.buildActivity(FragmentWrapperActivity::class.java, intent).setup().get()
        val root = screen.window.decorView
        // The wait ends once the Seaside album and a "3 photos" count are both on screen.
        StandIns.await { root.layOut(); root.texts().containsAll(listOf("Seaside", "3 photos")) }
        assertTrue(root.texts().toString(), root.texts().containsAll(listOf("Seaside", "2 photos", "Profile photos", "1 photo", "You were marked on 1 photo")))
        // The list's adapter holds exactly three items.
        assertEquals(3, screen.findViewById<RecyclerView>(R.id.list).adapter!!.itemCount)
        root.click("Seaside")
        val started = shadowOf(screen).nextStartedActivity.getBundleExtra(Navigator.KEY_ARGS)!!
        // The album opens in a VkUiFragment; only the tail of its URL is checked.
        assertTrue(started.getString(VkUiFragment.KEY_URL)!!.endsWith("/album1_61"))
        // As in CommunityTest's finish(), analytics are flushed and sent before the server is
        // closed.
        Analytics.getInstance().flush()
        Analytics.getInstance().send(true)
        server.close()
    }
}
