/*
 * Robolectric tests of MainActivity's navigation. Choosing a tab swaps the screen in
 * fragment_container. A screen opened from a tab starts FragmentWrapperActivity and counts as that
 * tab's screen. Activity results reach the registered resulters. restart dismisses the registered
 * sheets with force and starts MainActivity on a cleared task.
 */
package com.dalsaza.lite

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.dalsaza.lite.fragments.messages.dialogs.DialogsFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.vk.navigation.ActivityResulter
import com.vk.navigation.Dismissed
import com.vk.navigation.Navigator
import com.vk.newsfeed.NewsfeedFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {
    @Test
    fun aTabShowsItsScreenAndAScreenOpenedFromItBelongsToIt() {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(home.supportFragmentManager.findFragmentById(R.id.fragment_container) is NewsfeedFragment)
        // Item 1 switches the tab. Idling the main looper runs the queued fragment change before
        // the check.
        home.findViewById<BottomNavigationView>(R.id.tab_bar).selectedItemId = 1
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(home.supportFragmentManager.findFragmentById(R.id.fragment_container) is DialogsFragment)
        Navigator(NewsfeedFragment::class.java).open(home)
        // The Navigator started an activity rather than adding a fragment, and that started intent
        // is built here into FragmentWrapperActivity.
        val opened = Robolectric.buildActivity(FragmentWrapperActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val screen = opened.supportFragmentManager.findFragmentById(android.R.id.content) as NewsfeedFragment
        // The opened screen belongs to the tab that was selected when it opened, DialogsFragment,
        // not to the tab of its own class.
        assertEquals(DialogsFragment::class.java, opened.navigationDelegate.getTabFragmentClass(screen))
    }

    @Test
    fun resultsReachTheRegisteredResultersAndARestartClosesTheSheets() {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val seen = ArrayList<Int>()
        home.addResulter(object : ActivityResulter {
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                seen.add(requestCode)
                // The resulter removes itself after its first result. The second round below
                // therefore reaches nobody, and seen holds 1918 once.
                home.removeResulter(this)
            }
        })
        val request = Intent(Intent.ACTION_PICK)
        repeat(2) {
            home.startActivityForResult(request, 1918)
            shadowOf(home).receiveResult(request, Activity.RESULT_OK, null)
        }
        assertEquals(listOf(1918), seen)
        var dismissedWith: Boolean? = null
        home.navigationDelegate.addDismissed(object : Dismissed {
            override fun onDismissRequest(force: Boolean) {
                dismissedWith = force
            }
        })
        home.navigationDelegate.restart(null)
        val restart = shadowOf(home).nextStartedActivity
        // The Dismissed listener got force=true, and the restart intent targets MainActivity with
        // CLEAR_TASK set.
        assertEquals(listOf(true, MainActivity::class.java.name, Intent.FLAG_ACTIVITY_CLEAR_TASK),
            listOf(dismissedWith, restart.component!!.className, restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK))
    }
}
