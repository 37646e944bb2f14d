/*
 * Checks the games page against the API server: the order of its sections, the pages its "Show
 * all" headers open, and what playing a request does. open builds a FragmentWrapperActivity from
 * an intent and returns its decor view. awaitText polls for a text, and nextStarted takes the next
 * activity the application started. showAll taps the header holding the nth "Show all" label, and
 * each opened page is built from the intent that tap started.
 */
package com.dalsaza.lite.general.fragments

import android.content.Intent
import android.os.Looper
import android.view.View
import com.dalsaza.lite.FragmentWrapperActivity
import com.dalsaza.lite.StandIns
import com.vk.navigation.Navigator
import com.vk.profile.click
import com.vk.profile.layOut
import com.vk.profile.texts
import com.vk.webapp.VkUiFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GamesTest {
    private fun open(intent: Intent): View = Robolectric.buildActivity(FragmentWrapperActivity::class.java, intent).setup().get().window.decorView

    private fun View.awaitText(text: String) = StandIns.await { shadowOf(Looper.getMainLooper()).idle(); layOut(); text in texts() }

    private fun nextStarted(): Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /** Taps the section header's "Show all" of the nth section that has one. */
    private fun View.showAll(n: Int) = ArrayList<View>().also { findViewsWithText(it, "Show all", View.FIND_VIEWS_WITH_TEXT) }[n].let { (it.parent as View).performClick() }

    @Test
    fun theGamesPageShowsItsSectionsItsHeadersOpenThemWholeAndAPlayedRequestLeavesIt() {
        val server = StandIns.start()
        val page = open(Navigator(GamesFragment::class.java).createIntent(RuntimeEnvironment.getApplication()))
        page.awaitText("Recommended")
        // Unread requests first, the older first; two of three, with the banner, the user's games and friends' latest events after them.
        assertEquals(listOf("Games", "Requests", "Show all", "Gleb Orlov in Solitaire: Your turn", "Play", "Boris Ivanov in Word race: Beat my score", "Play",
            "Tower siege", "My games", "Word race", "Recent events", "Show all", "Vera Smirnova"), page.texts().take(13))
        // dropLast(1) leaves the page's final text out of the comparison.
        assertEquals(listOf("Recommended", "Show all", "Block stack", "Stack the falling blocks", "Sudoku", "Nine by nine", "Solitaire", "The classic patience",
            "Play games to earn the sticker pack “Dogs”", "Puzzles", "Word race", "Block stack", "Sudoku", "Cards", "Solitaire", "Strategy", "Tower siege"),
            page.texts().dropWhile { it != "Recommended" }.dropLast(1))

        page.showAll(0)
        // The full requests page lists all three requests, including the one the page's section
        // leaves out.
        assertEquals(listOf("Requests", "Gleb Orlov in Solitaire: Your turn", "Play", "Boris Ivanov in Word race: Beat my score", "Play",
            "Vera Smirnova in Sudoku: Join me", "Play"), open(nextStarted()).apply { awaitText("Play") }.texts().dropLast(1))
        page.showAll(1)
        // Friends' events, the newest first (the date after the comma).
        assertEquals(listOf("Recent events", "Vera Smirnova", "started playing in Block stack", "Gleb Orlov", "won a game in Solitaire",
            "Boris Ivanov", "scored 300 in Word race", "Boris Ivanov", "held the castle in Tower siege"),
            open(nextStarted()).apply { awaitText("Vera Smirnova") }.texts().dropLast(1).map { it.substringBefore(",") })
        page.showAll(2)
        // The full Recommended page lists four games, adding Tower siege to the three the section
        // shows.
        assertEquals(listOf("Recommended", "Block stack", "Stack the falling blocks", "Sudoku", "Nine by nine", "Solitaire", "The classic patience", "Tower siege", "Hold the castle"),
            open(nextStarted()).apply { awaitText("Tower siege") }.texts().dropLast(1))

        // Playing a request opens its game and takes the request off the page, so the read one shows.
        page.click("Play")
        // The first "Play" belongs to the Gleb Orlov request, and the game it starts carries
        // application id 17 in its args.
        assertEquals(17, nextStarted().getBundleExtra(Navigator.KEY_ARGS)!!.getInt(VkUiFragment.KEY_APPLICATION_ID))
        page.awaitText("Vera Smirnova in Sudoku: Join me")
        // The played request is gone, so Vera Smirnova's request moves into the section.
        assertEquals(listOf("Games", "Requests", "Boris Ivanov in Word race: Beat my score", "Play", "Vera Smirnova in Sudoku: Join me", "Play", "Tower siege"),
            page.texts().take(7))
        server.close()
    }
}
