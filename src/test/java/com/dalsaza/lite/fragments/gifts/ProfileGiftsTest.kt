/*
 * Opens the profile gifts screen against the API server and checks a gift's rows, its reply
 * through the catalog, and its deletion through the popup menu and a confirm dialog. Each wait
 * idles the main looper and lays the views out again until the loaded text appears or goes. After
 * the deletion the server is asked for gifts directly, so the check covers the stored data and not
 * only the list.
 */
package com.dalsaza.lite.fragments.gifts

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.dalsaza.lite.FragmentWrapperActivity
import com.dalsaza.lite.R
import com.dalsaza.lite.StandIns
import com.vk.api.gifts.GiftsGet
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ProfileGiftsTest {
    @Test
    fun ownGiftsAreDeletedAfterAConfirmAndASendersGiftIsAnsweredFromTheCatalog() {
        val server = StandIns.start()
        val intent = Navigator(ProfileGiftsFragment::class.java).createIntent(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(FragmentWrapperActivity::class.java, intent).setup().get()
        val root = activity.window.decorView
        // Waiting for Vera Smirnova means the list has loaded past its first gift.
        StandIns.await { shadowOf(Looper.getMainLooper()).idle(); root.layOut(); "Vera Smirnova" in root.texts() }
        assertEquals(listOf("Boris Ivanov", "14 December 2025", "⋯", "Happy birthday!", "Send a gift in return"), root.texts().take(5))
        // A private gift's sender is marked for its owner.
        assertEquals("Only you see this gift's sender and message", root.texts()[8])

        root.click("Send a gift in return")
        val catalog = shadowOf(activity).nextStartedActivity.getBundleExtra(Navigator.KEY_ARGS)!!
        // The catalog receives the sender's uid 2 and the ref gifts_send_in_return.
        assertEquals(listOf(2) to "gifts_send_in_return", catalog.getIntegerArrayList("ids") to catalog.getString("ref"))

        root.findViewById<View>(R.id.gift_menu).performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        assertEquals(listOf("Gifts of Boris Ivanov", "Delete"), (0 until menu.menu.size()).map { menu.menu.getItem(it).title.toString() })
        // The Delete item is looked up by R.string.delete, so its item id is that string
        // resource's id. The listener is called directly, and the confirm dialog's positive button
        // then sends the deletion.
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(R.string.delete))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        StandIns.await { shadowOf(Looper.getMainLooper()).idle(); root.layOut(); "Boris Ivanov" !in root.texts() }
        assertEquals("The gift is deleted", ShadowToast.getTextOfLatestToast())
        // GiftsGet is executed here against the server, and after the deletion only gift 4
        // remains.
        assertEquals(listOf(4), GiftsGet(1, 0, 10).execute().map { it.id })
        server.close()
    }
}
