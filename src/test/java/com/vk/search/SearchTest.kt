/*
 * Robolectric tests of search. The first drives the discover tab of MainActivity against the local
 * server: it clears the recents, shows the mention suggestions, finds and opens a community, then
 * joins another, and checks the lists the server stores and the analytics events. The second
 * builds the community filter sheet by hand and checks the summary from describe() and the reset
 * control, then the summary PeopleSearchParams builds. All list reads go through texts(), so they
 * see only visible, non-empty TextViews.
 */
package com.vk.search

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalsaza.lite.MainActivity
import com.dalsaza.lite.R
import com.dalsaza.lite.StandIns
import com.dalsaza.lite.StandIns.find
import com.dalsaza.lite.data.Analytics
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.vk.navigation.Navigator
import com.vk.navigation.NavigatorKeys
import com.vk.profile.ui.community.CommunityFragment
import com.vk.search.view.GroupsSearchParamsView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SearchTest {
    /**
     * Collects the text of visible, non-empty TextViews, depth first in child order; EditTexts
     * count as TextViews here.
     */
    private fun View.texts(): List<String> = when {
        this is TextView && visibility == View.VISIBLE -> listOf(text.toString()).filter(String::isNotEmpty)
        this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    /** Lets the list's delayed reload run and its answer come. */
    private fun awaitList(list: () -> RecyclerView, condition: (List<String>) -> Boolean) = StandIns.await {
        // Each poll advances the main looper by 300 ms, so delayed reloads fire before the list is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        condition(list().texts())
    }

    @Test
    fun theDiscoverTabShowsRecentsFindsAndOpensOrJoins() {
        val server = StandIns.start()
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        home.findViewById<BottomNavigationView>(R.id.tab_bar).selectedItemId = 4
        val screen = { home.findViewById<View>(R.id.fragment_container) }
        // Looked up on each call rather than once, so a later call sees whatever list the
        // container holds at that moment.
        val list = { screen().find<RecyclerView>()!! }
        awaitList(list) { "Chess puzzles" in it }
        // A recents header with one entry, then an apps header with one app.
        assertEquals(listOf("Recent", "Vera Smirnova", "Recent apps", "Chess puzzles"), list().texts())
        // Clearing from the header empties the recents both on screen and, as the wait below
        // checks, in the server's search_recents list.
        list().getChildAt(0).findViewById<ImageView>(R.id.clear).performClick()
        awaitList(list) { it == listOf("Recent apps", "Chess puzzles") }
        StandIns.await { server.userList("search_recents", 1).isEmpty() }

        val field = screen().find<EditText>()!!
        // A lone @ shows the mention suggestions.
        field.setText("@")
        assertEquals(View.VISIBLE, screen().findViewById<View>(R.id.mention_suggestions).visibility)
        field.setText("club")
        awaitList(list) { it == listOf("Chess club") }
        list().getChildAt(0).performClick()
        val opened = shadowOf(home).nextStartedActivity
        // The opened community is passed as CommunityFragment with id -10 in the navigator
        // arguments.
        assertEquals(CommunityFragment::class.java.name to -10, opened.getStringExtra(Navigator.KEY_FRAGMENT) to opened.getBundleExtra(Navigator.KEY_ARGS)!!.getInt(NavigatorKeys.ID))
        // Opening a result adds it as the last entry of the server's recents.
        StandIns.await { server.userList("search_recents", 1).lastOrNull() == -10 }

        field.setText("tournament")
        awaitList(list) { it == listOf("Go tournament") }
        // The result row's self_desc icon joins the community, and the wait below checks for that
        // on the server.
        list().getChildAt(0).findViewById<ImageView>(R.id.self_desc).performClick()
        StandIns.await { 12 in server.userList("group_members", 1) }

        Analytics.getInstance().flush()
        // Queued events only reach the server after the flush and the forced send.
        Analytics.getInstance().send(true)
        StandIns.await { server.events.count { it.optString("e") == "search" } == 2 }
        // Exactly two search events are expected: the tap on the result, then the join.
        assertEquals(listOf("tap", "join_group"), server.events.filter { it.optString("e") == "search" }.map { it.getJSONObject("params").getString("action") })
        server.close()
    }

    @Test
    fun theFiltersSheetSetsAndResetsTheCommunityFiltersAndPeopleFiltersSayThemselves() {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val params = GroupsSearchParams()
        val view = GroupsSearchParamsView(params, home)
        // The sheet is shown through the activity's fragment manager, and idling lets it attach
        // the view.
        SearchParamsDialogSheet(home, view).show(home.supportFragmentManager)
        shadowOf(Looper.getMainLooper()).idle()
        // The sheet's header: its title, then the reset text at its end.
        val reset = ((view.parent as ViewGroup).getChildAt(0) as ViewGroup).getChildAt(1)
        // Choosing the event type shows the check_event box that the click below toggles.
        view.findViewById<Spinner>(R.id.search_params_community_type).setSelection(GroupsSearchParams.CommunityType.EVENT.position)
        shadowOf(Looper.getMainLooper()).idle()
        view.findViewById<CheckBox>(R.id.check_event).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // With any filter set, describe() lists the type and then the option, and the reset text
        // is visible.
        assertEquals("Events, Upcoming events only" to View.VISIBLE, params.describe() to reset.visibility)
        reset.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Reset clears every filter: describe() returns null, and both the event box and the reset
        // text are hidden.
        assertEquals(listOf(null, View.GONE, View.GONE), listOf(params.describe(), view.findViewById<View>(R.id.check_event).visibility, reset.visibility))

        val people = PeopleSearchParams().apply { setGender(PeopleSearchParams.GENDER_FEMALE); setAgeFrom(18); setAgeTo(30) }
        // copy() keeps every filter, so it describes the same as the original.
        assertEquals("Female, from 18 to 30", people.copy().describe())
        // Unset parts drop out of the summary: with gender any and age-from 0, only the upper age
        // bound is left.
        assertEquals("to 30", people.apply { setGender(PeopleSearchParams.GENDER_ANY); setAgeFrom(0) }.describe())
    }
}
