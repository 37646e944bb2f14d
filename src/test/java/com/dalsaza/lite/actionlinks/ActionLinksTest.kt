/*
 * Drives the action-link picker screens inside FragmentWrapperActivity against the server from
 * StandIns.start: a community's post or product, a found community, a new poll, and the onboarding
 * slides. Each screen is built from its navigator's intent. The test then polls with
 * StandIns.await and advances the main looper's clock on each round, because the fades and the
 * delayed close run on that clock. A pick is read back from the result intent's RESULT_URL once
 * the activity is finishing, and the poll test also checks what the server stored.
 */
package com.dalsaza.lite.actionlinks

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.dalsaza.lite.FragmentWrapperActivity
import com.dalsaza.lite.R
import com.dalsaza.lite.StandIns
import com.dalsaza.lite.StandIns.find
import com.dalsaza.lite.actionlinks.c.a.ItemsDialogWrapper
import com.dalsaza.lite.actionlinks.views.fragments.onboard.OnboardView
import com.dalsaza.lite.actionlinks.views.holders.link.ItemLinkView
import com.dalsaza.lite.actionlinks.views.holders.search.ItemSearchView
import com.vk.hints.HintsManager
import com.vk.poll.views.PollOptionEditView
import com.vk.profile.click
import com.vk.profile.layOut
import com.vk.profile.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ActionLinksTest {
    /**
     * type chooses the picker that ItemsDialogWrapper builds and ownerId whose items it lists; the
     * tests pass negative ids, such as -10, for communities and 0 for the link search.
     */
    private fun open(type: String, ownerId: Int): Activity {
        val navigator = ItemsDialogWrapper.newNavigator(type, ownerId)
        return Robolectric.buildActivity(FragmentWrapperActivity::class.java, navigator.createIntent(RuntimeEnvironment.getApplication())).setup().get()
    }

    /** The fades and the picker's delayed close take the screen's clock. */
    private fun tick() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /**
     * Each await round advances the clock by 100 ms and lays out the decor view before it searches
     * the texts, so text bound since the last frame is found; await gives up after 1000 rounds.
     */
    private fun Activity.shows(text: String) = StandIns.await { tick(); window.decorView.layOut(); text in window.decorView.texts() }

    /** The picked link comes back as the result, and the picker closes. */
    private fun Activity.picked(): String? {
        // The result is read only once the activity is finishing, because the picker closes after
        // a delay on the same clock that tick advances.
        StandIns.await { tick(); isFinishing }
        return shadowOf(this).resultIntent?.getStringExtra(ItemsDialogWrapper.RESULT_URL)
    }

    @Test
    fun aCommunitysPostOrProductIsPickedAndOneWithNoneShowsTheTip() {
        val server = StandIns.start()
        // Owner -11 has no posts, so the screen must show the tip instead of a list.
        val empty = open("post", -11)
        empty.shows("Nothing found")

        val products = open("product", -10)
        products.shows("Club T-shirt")
        // Expected order: the add button, then each product's name followed by its price;
        // dropLast(1) leaves the last text out of the comparison.
        assertEquals(listOf("Add a product", "Chess set", "45 ₽", "Club T-shirt", "15 ₽"), products.window.decorView.texts().dropLast(1))
        products.window.decorView.click("Club T-shirt")
        // The URL combines the owner -10 and the product id 52.
        assertEquals("https://vk.com/product-10_52", products.picked())
        server.close()
    }

    @Test
    fun aFoundCommunityIsPickedAndAnUnknownLinkIsRefused() {
        val server = StandIns.start()
        val screen = open("link", 0)
        val root = screen.window.decorView
        screen.shows("Paste a link, or find a user or a community by name")
        val field = root.find<ItemSearchView>()!!.field
        field.setText("https://example.com/page")
        // The test waits until the typed link shows, so the link row reflects it before it is
        // clicked.
        screen.shows("https://example.com/page")
        root.find<ItemLinkView>()!!.performClick()
        screen.shows("This link can't be added")
        // A refused link leaves the picker open.
        assertFalse(screen.isFinishing)

        field.setText("chess")
        screen.shows("Chess club")
        root.click("Chess club")
        assertEquals("https://vk.com/club10", screen.picked())
        server.close()
    }

    @Test
    fun aNewPollIsSavedForTheCommunityAndPicked() {
        val server = StandIns.start()
        val screen = open("poll", -10)
        val root = screen.window.decorView
        screen.shows("Add answer")
        val done = root.findViewById<View>(R.id.actionlinks_action_button)
        // The done button stays disabled until the question and two answers are filled in.
        assertFalse(done.isEnabled)
        root.findViewById<EditText>(R.id.poll_question).setText("Which day?")
        // find returns the first PollOptionEditView in a depth-first walk, which is the first
        // answer; the second answer is reached by its index in the options list.
        root.find<PollOptionEditView>()!!.setText("Saturday")
        (root.findViewById<View>(R.id.poll_options_list) as android.view.ViewGroup).getChildAt(1).let { (it as PollOptionEditView).setText("Sunday") }
        assertTrue(done.isEnabled)
        done.performClick()
        val url = screen.picked()!!
        // The poll just saved is the last one stored, and its id and owner -10 make up the URL the
        // picker returns.
        val poll = server.stored("polls").last()
        assertEquals("https://vk.com/poll-10_${poll.getInt("id")}", url)
        assertEquals("Which day?", poll.getString("question"))
        server.close()
    }

    @Test
    fun theOnboardingsSlidesShowAfterARetryAndMarkItsHintShown() {
        // Starting and at once closing the server leaves the API host setting pointing at a server
        // that is gone, so the first load of the slides fails.
        StandIns.start().close()
        val screen = Robolectric.buildActivity(FragmentWrapperActivity::class.java, OnboardView.newNavigator().createIntent(RuntimeEnvironment.getApplication())).setup().get()
        val root = screen.window.decorView
        screen.shows("The slides did not load. Tap to try again")
        // A failed load must not mark the onboarding hint as shown.
        assertTrue(HintsManager.shouldShowHint("live:action_links_onboarding"))

        // A new server rewrites the API host setting, so the retry can load the slides.
        val server = StandIns.start()
        root.click("The slides did not load. Tap to try again")
        screen.shows("Add a button to your live video")
        assertFalse(HintsManager.shouldShowHint("live:action_links_onboarding"))
        root.click("Got it")
        StandIns.await { tick(); screen.isFinishing }
        server.close()
    }
}
