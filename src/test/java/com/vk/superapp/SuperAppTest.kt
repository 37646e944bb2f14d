/*
 * Tests the menu tab of MainActivity, item 3 of the bottom bar, which shows a RecyclerView of
 * sections and widgets whose cells are found by text. The first test expands the list with More
 * and opens a section and search, reading the fragment class name from the next started activity's
 * intent. The second seeds MenuCache with a pay widget and a weather widget before the tab opens.
 * It then follows the weather widget's click into an app screen, its click event reaching the
 * server, and a balance set on the server reaching both the list and the cache.
 */
package com.vk.superapp

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.dalsaza.lite.MainActivity
import com.dalsaza.lite.R
import com.dalsaza.lite.StandIns
import com.dalsaza.lite.StandIns.find
import com.dalsaza.lite.fragments.gifts.BirthdaysFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.vk.dto.common.data.ApiApplication
import com.vk.dto.menu.SuperAppMenuResponse
import com.vk.dto.menu.widgets.SuperAppWidgetVkPay
import com.vk.dto.menu.widgets.SuperAppWidgetWeather
import com.vk.dto.common.Image
import com.vk.menu.MenuCache
import com.vk.navigation.Navigator
import com.vk.stat.Stat
import com.vk.search.fragment.AllSearchFragment
import com.vk.webapp.VkUiFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SuperAppTest {
    /**
     * Flattens a tree into its non-empty TextView texts in depth-first child order; views that are
     * neither a TextView nor a ViewGroup add nothing.
     */
    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString()).filter(String::isNotEmpty)
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    private fun openMenuTab(): Pair<MainActivity, () -> RecyclerView> {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        home.findViewById<BottomNavigationView>(R.id.tab_bar).selectedItemId = 3
        // A lambda and not a value, so each call finds the RecyclerView currently inside
        // fragment_container.
        val list = { home.findViewById<View>(R.id.fragment_container).find<RecyclerView>()!! }
        StandIns.await { list().childCount > 0 }
        return home to list
    }

    /**
     * The first laid-out child whose texts include the given text; Kotlin's first throws
     * NoSuchElementException when no child on screen has it.
     */
    private fun RecyclerView.cell(text: String) = (0 until childCount).map { getChildAt(it) }.first { text in it.texts() }

    @Test
    fun theMenuTabShowsItsSectionsExpandsOnMoreAndOpensThem() {
        val server = StandIns.start()
        val (home, list) = openMenuTab()
        // Before More is clicked the list holds exactly these six texts; after the click More is
        // gone and Communities is last.
        assertEquals(listOf("Friend requests", "People you may know", "Birthdays", "Gifts", "Sticker store", "More"), list().texts())
        list().cell("More").performClick()
        StandIns.await { "More" !in list().texts() }
        assertEquals("Communities", list().texts().last())
        list().cell("Birthdays").performClick()
        // Birthdays opens through a new activity whose KEY_FRAGMENT extra names BirthdaysFragment.
        assertEquals(BirthdaysFragment::class.java.name, shadowOf(home).nextStartedActivity.getStringExtra(Navigator.KEY_FRAGMENT))
        val toolbar = home.findViewById<Toolbar>(R.id.toolbar)
        toolbar.menu.performIdentifierAction(R.id.search, 0)
        assertEquals(AllSearchFragment::class.java.name, shadowOf(home).nextStartedActivity.getStringExtra(Navigator.KEY_FRAGMENT))
        server.close()
    }

    @Test
    fun widgetsShowTheCachedMenuOpenTheirAppsAndFollowTheBalance() {
        val server = StandIns.start()
        val weather = SuperAppWidgetWeather("Weather", "w1", null, 7, "https://weather.example/city", Image(emptyList()), "+3°", "Cloudy", "feels +1", "Wind 2 m/s")
        // The pay widget is saved first and the weather widget second, together with app 7, the
        // app the weather widget points to.
        MenuCache.instance.saveMenu(SuperAppMenuResponse(listOf(SuperAppWidgetVkPay(1, "vkpay", "shown", "RUB", null), weather), listOf(ApiApplication(7, "Weather app"))))
        val (home, list) = openMenuTab()
        // The weather cell joins the condition and the feels-like text into a single line.
        assertEquals(listOf("Weather", "+3°", "Cloudy feels +1", "Wind 2 m/s"), list().cell("+3°").texts())
        list().cell("+3°").performClick()
        val opened = shadowOf(home).nextStartedActivityForResult
        // The widget's app opens for a result with request code 702, as VkUiFragment with
        // application id 7.
        assertEquals(702, opened.requestCode)
        assertEquals(VkUiFragment::class.java.name, opened.intent.getStringExtra(Navigator.KEY_FRAGMENT))
        assertEquals(7, opened.intent.getBundleExtra(Navigator.KEY_ARGS)!!.getInt(VkUiFragment.KEY_APPLICATION_ID))
        // The widget's tap is logged and goes to stats.trackEvents at the next send.
        StandIns.await {
            // Each check first calls Stat.sendProductEvents(false), so the queued click event is
            // sent before server.events is searched.
            Stat.sendProductEvents(false)
            server.events.any { it.optString("name") == "type_click" && it.optString("screen") == "menu" }
        }
        // Delivers RESULT_OK with no data for the app's request.
        shadowOf(home).receiveResult(opened.intent, Activity.RESULT_OK, null)
        // The balance that the queue brings goes to the cached widget and to the list.
        for (i in 0 until 100) {
            server.setBalance(1, 12_340)
            Thread.sleep(200)
            shadowOf(Looper.getMainLooper()).idle()
            if (list().texts().any { "₽" in it }) break
        }
        // Child 6 is the pay cell, and its single text shows the balance as "1 234 ₽", with a
        // no-break space between the thousands.
        assertEquals("1\u00a0234 ₽", list().getChildAt(6).texts().single())
        // The cached pay widget, the first cached widget, now holds 12 340 as its balance.
        assertEquals(12_340L, (MenuCache.instance.cachedMenu()!!.widgets[0] as SuperAppWidgetVkPay).balance)
        server.close()
    }
}
