/*
 * Tests FriendsAdapter in two ways. First, hand-made items are shown in a RecyclerView: the test
 * checks the title and profile rows, that row clicks and add-button clicks reach the two
 * constructor lambdas with the user's uid, and that isOnlyTitle holds once only the title is left.
 * Second, TwitterContactsProvider fills the adapter from the local server's data, and the test
 * checks the item order.
 */
package com.vk.socialgraph

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalsaza.lite.R
import com.dalsaza.lite.StandIns
import com.twitter.sdk.android.core.TwitterApiClient
import com.twitter.sdk.android.core.TwitterSession
import com.vk.socialgraph.list.dataprovider.TwitterContactsProvider
import com.vk.dto.user.RequestUserProfile
import com.vk.socialgraph.list.FriendsAdapter
import com.vk.socialgraph.list.Item
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FriendsAdapterTest {
    @Test
    fun theListTitlesItsServiceAndEachUserCanBeOpenedOrAskedWithTheRequestShown() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val clicks = ArrayList<String>()
        // The first lambda gets row clicks and the second gets add-button clicks. Each records its
        // kind and the uid, so the order of calls can be checked.
        val adapter = FriendsAdapter({ clicks.add("open ${it.uid}") }, { clicks.add("add ${it.uid}") })
        // Only Boris has requestSent set. His add button must offer to cancel the request, while
        // Vera's offers to send one.
        val boris = RequestUserProfile(JSONObject("""{"id":2,"first_name":"Boris","last_name":"Ivanov","city":{"id":1,"title":"Kazan"}}""")).apply { requestSent = true }
        val vera = RequestUserProfile(JSONObject("""{"id":3,"first_name":"Vera","last_name":"Sokolova"}"""))
        adapter.setItems(listOf(Item.Title(SocialGraphUtils.ServiceType.TWITTER), Item.Profile(boris), Item.Profile(vera)))
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); this.adapter = adapter }
        activity.setContentView(list)
        // Runs the main looper so the list lays out its rows. After that, holders exist for
        // positions 0 to 2.
        shadowOf(Looper.getMainLooper()).idle()
        fun row(i: Int) = list.findViewHolderForAdapterPosition(i)!!.itemView
        assertEquals("Find friends from Twitter", row(0).findViewById<TextView>(R.id.title_text).text.toString())
        assertEquals(listOf("Boris Ivanov", "Kazan", "Cancel the friend request", "Send a friend request"), listOf(
            row(1).findViewById<TextView>(R.id.user_name).text.toString(), row(1).findViewById<TextView>(R.id.user_city).text.toString(),
            row(1).findViewById<android.view.View>(R.id.user_add).contentDescription, row(2).findViewById<android.view.View>(R.id.user_add).contentDescription))
        // Row 2 is Vera (uid 3) and row 1's add button belongs to Boris (uid 2), giving "open 3"
        // then "add 2".
        row(2).performClick()
        row(1).findViewById<android.view.View>(R.id.user_add).performClick()
        assertEquals(listOf("open 3", "add 2"), clicks)
        adapter.setItems(listOf(Item.Title(SocialGraphUtils.ServiceType.TWITTER)))
        assertEquals(true, adapter.isOnlyTitle())
    }

    @Test
    fun twitterFriendsAndFollowersAreFoundAmongTheUsersAndListedUnderTheTitle() {
        val server = StandIns.start()
        // Points the Twitter API client at the local server, so friends and followers come from
        // its data.
        TwitterApiClient.baseUrl = "http://${server.host}/"
        val adapter = FriendsAdapter({}, {})
        TwitterContactsProvider(adapter, TwitterSession(1000, "anna"), {}).load()
        // The provider's results arrive later, so the test polls until the adapter is no longer
        // empty.
        StandIns.await { adapter.size() > 0 }
        assertEquals(listOf("Title(serviceType=TWITTER)", "2", "3"),
            (0 until adapter.size()).map { (adapter.getItem(it) as? Item.Profile)?.requestUserProfile?.uid?.toString() ?: adapter.getItem(it).toString() })
        server.close()
    }
}
