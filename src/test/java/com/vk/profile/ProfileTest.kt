package com.vk.profile

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.dalsaza.lite.FragmentWrapperActivity
import com.dalsaza.lite.R
import com.dalsaza.lite.StandIns
import com.vk.navigation.Navigator
import com.vk.navigation.NavigatorKeys
import com.vk.profile.ui.BaseProfileFragment
import com.vk.stories.StoryViewDialog
import com.vk.voip.VoipViewModel
import com.vk.webapp.VkUiFragment
import com.vk.webapp.fragments.ReportFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    /** The profile of uid, as its Navigator opens it, once its header rows show the loaded profile. */
    private fun open(uid: Int, loaded: (List<List<String>>) -> Boolean): Activity {
        val intent = BaseProfileFragment.Builder(uid).createIntent(RuntimeEnvironment.getApplication())
        // setup() takes the activity through create, start and resume, so the fragment has begun
        // loading before the wait below.
        val screen = Robolectric.buildActivity(FragmentWrapperActivity::class.java, intent).setup().get()
        // Loading is asynchronous, so each check lays out the window first. The size guard runs
        // before loaded, so a predicate may index it[0], and tests may take(3), without going out
        // of range.
        StandIns.await { screen.window.decorView.layOut(); screen.rows().size >= 3 && loaded(screen.rows()) }
        return screen
    }

    /**
     * Only children the RecyclerView has attached are read, in screen order. Rows that are
     * scrolled off or not yet laid out are absent, so callers lay out first.
     */
    private fun Activity.rows() = findViewById<RecyclerView>(R.id.list).let { list -> (0 until list.childCount).map { list.getChildAt(it).texts() } }

    @Test
    fun aUsersProfileShowsItsHeaderAndItsCallButtonCallsThem() {
        val server = StandIns.start()
        val screen = open(2) { it[0].contains("Out of office") }
        // The first three rows are the name with its status, the two main buttons, and the row of
        // four smaller buttons, each row's texts in view order.
        assertEquals(listOf(listOf("Boris Ivanov", "Out of office"), listOf("Message", "Friends"), listOf("Info", "Call", "Send money", "Gift")), screen.rows().take(3))
        // The photos section follows: its title with the count, then the row of photos.
        assertEquals(listOf("Photos  1"), screen.rows()[3])
        // Call opens a popup window rather than a dialog, so it is read from the application
        // shadow's latest popup.
        screen.window.decorView.click("Call")
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        popup.contentView.click("Video call")
        // Choosing the video call sets the call's peer to the profile shown, uid 2, and marks the
        // call as video.
        assertEquals(2, VoipViewModel.getPeerProfile()!!.uid)
        assertEquals(true, VoipViewModel.isVideoCall())
        // Ends the call the tap started, so VoipViewModel does not keep an active call into later
        // tests.
        VoipViewModel.endCall()
        server.close()
    }

    @Test
    fun theInfoButtonOpensTheDetailsWithContactsCareerBeliefsAndGifts() {
        val server = StandIns.start()
        val screen = open(2) { it[0].contains("Out of office") }
        screen.window.decorView.click("Info")
        // Info opens a dialog whose details and gifts are two separate recyclers.
        val sheet = ShadowDialog.getLatestDialog() as Dialog
        val details = sheet.findViewById<RecyclerView>(R.id.recycler_view_inner)
        // This is looked up again on each check, since the gifts list may not exist yet and
        // findViewById then gives null.
        val gifts = { sheet.findViewById<RecyclerView>(R.id.recycler) }
        // The gifts load after the sheet opens, and laying out the sheet's window lets its
        // recyclers attach their children.
        StandIns.await { sheet.window!!.decorView.layOut(); gifts()?.childCount == 2 }
        // containsAll ignores order and any extra rows, so only the presence of these texts is
        // checked.
        assertTrue(details.texts().containsAll(listOf("14 December 1990", "Married: Vera Smirnova", "Contacts", "+7 900 000-00-02", "Career", "Kazan Printing House",
            "Kazan, 2015-2020 (Designer)", "Political views", "Moderate", "Favorite music", "Jazz")))
        // Tapping the spouse line opens that person's profile, id 3, passed in the Navigator's
        // argument bundle.
        sheet.window!!.decorView.click("Married: Vera Smirnova")
        assertEquals(3, shadowOf(screen).nextStartedActivity.getBundleExtra(Navigator.KEY_ARGS)!!.getInt(NavigatorKeys.ID))
        sheet.window!!.decorView.click("Send a gift")
        // The gift button starts the gift catalogue, named by its class in the fragment extra.
        assertEquals("com.dalsaza.lite.fragments.gifts.GiftsCatalogFragment", shadowOf(screen).nextStartedActivity.getStringExtra(Navigator.KEY_FRAGMENT))
        server.close()
    }

    @Test
    fun theOwnStatusIsEditedInItsDialogAndSent() {
        val server = StandIns.start()
        // The own profile shows Set status in the header instead of a status text, and its button
        // rows differ from another user's.
        val screen = open(1) { it[0].contains("Set status") }
        assertEquals(listOf("Edit"), screen.rows()[1])
        assertEquals(listOf("Create call", "Go live", "Post"), screen.rows()[2])
        screen.window.decorView.click("Set status")
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        // The dialog's EditText is found by a search of its view tree.
        findEdit(dialog.window!!.decorView).setText("Back at work")
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // The header updates asynchronously after the positive button, so the test waits for the
        // new status.
        StandIns.await { screen.window.decorView.layOut(); screen.rows()[0].contains("Back at work") }
        server.close()
    }

    @Test
    fun aFriendIsRemovedFromTheOptionsAndTheirPhotoOffersTheReport() {
        val server = StandIns.start()
        val screen = open(2) { it[0].contains("Out of office") }
        // On a friend's profile Friends opens an options list, and item 0 removes the friend.
        screen.window.decorView.click("Friends")
        val options = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        options.listView.performItemClick(options.listView.getChildAt(0), 0, 0)
        // Once the friend is removed, the second row holds only Add friend.
        StandIns.await { screen.window.decorView.layOut(); screen.rows()[1] == listOf("Add friend") }
        // Boris has stories, so his photo offers them and the report, which opens the report page for him.
        screen.findViewById<View>(R.id.user_photo).performClick()
        val actions = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        // Item 1 of the photo's actions is the report, after the stories entry at position 0.
        actions.listView.performItemClick(actions.listView.getChildAt(1), 1, 1)
        val report = shadowOf(screen).nextStartedActivity
        assertEquals(ReportFragment::class.java.name, report.getStringExtra(Navigator.KEY_FRAGMENT))
        // The report is a web page whose URL carries the user type and owner id 2.
        assertTrue(report.getBundleExtra(Navigator.KEY_ARGS)!!.getString(VkUiFragment.KEY_URL)!!.endsWith("/report?type=user&owner_id=2"))
        server.close()
    }

    @Test
    fun aUsersStoriesRingTheirPhotoAndOpenInTheViewer() {
        val server = StandIns.start()
        val screen = open(2) { it[0].contains("Out of office") }
        val photo = screen.findViewById<View>(R.id.user_photo)
        // A positive left padding on the photo is how the test detects the stories ring around it.
        assertTrue(photo.paddingLeft > 0)
        photo.performClick()
        val actions = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        // The first action is the stories entry, checked by the adapter item's text.
        assertEquals("Open stories", actions.listView.adapter.getItem(0).toString())
        actions.listView.performItemClick(actions.listView.getChildAt(0), 0, 0)
        // Opening it shows the story viewer as the latest dialog.
        assertTrue(ShadowDialog.getLatestDialog() is StoryViewDialog)
        server.close()
    }

    /**
     * Searches depth-first for the first EditText. A subtree without one throws
     * NoSuchElementException, and runCatching turns that into null so firstNotNullOf moves on to
     * the next child. An empty group, or one with no EditText anywhere, makes firstNotNullOf throw
     * NoSuchElementException. A leaf that is not an EditText throws it directly, so a tree with no
     * EditText fails the call.
     */
    private fun findEdit(view: View): EditText = when (view) {
        is EditText -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOf { runCatching { findEdit(view.getChildAt(it)) }.getOrNull() }
        else -> throw NoSuchElementException()
    }
}
