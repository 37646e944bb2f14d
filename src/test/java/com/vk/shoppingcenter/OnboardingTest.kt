/*
 * Robolectric tests of the shopping onboarding. The first hosts OnboardingFragment in
 * FragmentWrapperActivity and pages through it with the next button: the button reads Next on the
 * first three pages and Done on the fourth, and pressing it there finishes the activity. The
 * second opens ShoppingCenterCatalogFragment with allowOnboarding against the local server: the
 * first visit starts the onboarding and clears the account's needsShoppingOnboarding flag, a
 * second visit starts nothing, and the flag stays cleared after a new sign-in.
 */
package com.vk.shoppingcenter

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.dalsaza.lite.FragmentWrapperActivity
import com.dalsaza.lite.R
import com.dalsaza.lite.StandIns
import com.dalsaza.lite.auth.VKAccountManager
import com.vk.navigation.Navigator
import com.vk.profile.layOut
import com.vk.profile.texts
import com.vk.shoppingcenter.fragment.OnboardingFragment
import com.vk.shoppingcenter.fragment.ShoppingCenterCatalogFragment
import signin.SignInStub
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OnboardingTest {
    @Test
    fun theOnboardingGoesThroughItsFourPagesAndItsLastButtonClosesIt() {
        val intent = OnboardingFragment.OnboardingFragmentNavigator().createIntent(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(FragmentWrapperActivity::class.java, intent).setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.pager)
        val next = activity.findViewById<Button>(R.id.next_button)
        val titles = ArrayList<String>()
        // Each pass idles so the page change settles, records the title and button text, and
        // presses Next only on the first three pages, so the loop ends on page index 3.
        repeat(4) {
            shadowOf(Looper.getMainLooper()).idle()
            val page = pager.getChildAt(0)
            titles.add(page.findViewById<TextView>(R.id.onboarding_title).text.toString() + ":" + next.text)
            if (it < 3) next.performClick()
        }
        assertEquals("Shops in one place:Next", titles[0])
        assertEquals(listOf("Next", "Next", "Next", "Done"), titles.map { it.substringAfter(':') })
        assertEquals(3, pager.currentItem)
        // Pressing Done on the last page closes the activity.
        next.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theShoppingCentresFirstVisitShowsTheOnboardingOnceAndTellsTheServer() {
        val server = StandIns.start()
        val app = RuntimeEnvironment.getApplication()
        // Opens the catalog, waits until a shop is shown, then idles 200 ms more so the onboarding
        // can start. It returns the visible texts followed by the fragment class of every activity
        // started since the last read, until nextStartedActivity gives null.
        fun visit(): List<String> {
            val intent = ShoppingCenterCatalogFragment.ShoppingCenterCatalogNavigator().allowOnboarding().createIntent(app)
            val root = Robolectric.buildActivity(FragmentWrapperActivity::class.java, intent).setup().get().findViewById<View>(android.R.id.content)
            // Each poll advances 100 ms and lays the root out so the list binds its rows.
            StandIns.await { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); root.layOut(); "Chess club" in root.texts() }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            return root.texts() + generateSequence { shadowOf(app).nextStartedActivity }.map { it.getStringExtra(Navigator.KEY_FRAGMENT).orEmpty() }
        }
        // A fresh account starts out needing the onboarding.
        assertTrue(VKAccountManager.getCurrent().needsShoppingOnboarding())
        // The shops (the communities with goods) under the toolbar's title; the onboarding opens over them.
        assertEquals(listOf("Shopping", "Chess club", OnboardingFragment::class.java.name), visit())
        // The first visit alone clears the flag.
        assertTrue(!VKAccountManager.getCurrent().needsShoppingOnboarding())
        // With the flag cleared, a second visit starts no activity.
        assertEquals(listOf("Shopping", "Chess club"), visit())
        // The server keeps it: a new sign-in needs no onboarding.
        SignInStub.signIn(server.host, "anna")
        assertTrue(!VKAccountManager.getCurrent().needsShoppingOnboarding())
        server.close()
    }
}
