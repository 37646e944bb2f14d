/*
 * Robolectric tests of SharingActivity as a sticker pack's sheet opens it: the pack's link goes to
 * chats picked from the list and from search, or to a community wall, and one test covers the
 * loader's loading flag. start() runs the local server on the API data with the
 * stickers_new_catalog toggle enabled and reloads FeatureManager so the toggle applies.
 * sharingScreen() opens pack 2 in a host activity, taps the sheet's image and builds
 * SharingActivity from the intent that tap started. layOut must run before shown() or tap, because
 * only laid-out rows exist as children of the list.
 */
package com.vk.sharing

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalsaza.lite.FragmentWrapperActivity
import com.dalsaza.lite.R
import com.dalsaza.lite.StandIns
import com.dalsaza.lite.data.Analytics
import com.dalsaza.lite.StandIns.find
import com.dalsaza.lite.fragments.stickers.StickerManagerFragment
import com.vk.api.store.StoreGetStickerStockItemById
import com.vk.sharing.view.TargetView
import com.vk.stickers.bridge.GiftData
import com.vk.stickers.bridge.stickersBridge
import com.vk.toggle.FeatureManager
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SharingTest {
    /** With the sticker catalog whose pack sheets share. */
    private fun start() = StandIns.start(data = File.createTempFile("sharing", ".json").apply {
        // put replaces any toggles object the file had, so the data the server loads enables only
        // this toggle.
        writeText(JSONObject(File("stubs/api-data.json").readText())
            .put("toggles", JSONObject().put("stickers_new_catalog", JSONObject().put("enable", true))).toString())
    }).also { FeatureManager.load() }

    /** The sharing screen as a sticker pack's sheet opens it with the pack's link. */
    private fun sharingScreen(): SharingActivity {
        val host = Robolectric.buildActivity(FragmentWrapperActivity::class.java,
            StickerManagerFragment.Builder(StickerManagerFragment::class.java).createIntent(RuntimeEnvironment.getApplication())).setup().get()
        // The pack is fetched synchronously through execute() before its sheet opens.
        stickersBridge.stickerPacks().openStickerPack(host, StoreGetStickerStockItemById(2).execute(), GiftData.EMPTY)
        // Waits until the latest dialog is showing and has its big button, meaning the pack sheet
        // has finished building.
        StandIns.await { ShadowDialog.getLatestDialog()?.isShowing == true && ShadowDialog.getLatestDialog().findViewById<View>(R.id.big_button_text) != null }
        // Clicks the ImageView that find returns from the sheet; the activity it starts is read
        // from the application below.
        ShadowDialog.getLatestDialog().window!!.decorView.find<android.widget.ImageView>()!!.performClick()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        return Robolectric.buildActivity(SharingActivity::class.java, intent).setup().get()
    }

    /**
     * Reads the titles of the list's attached rows; a row with no bound target fails on target!!.
     */
    private fun SharingActivity.shown(): List<String> = findViewById<RecyclerView>(R.id.share_list).let { list ->
        (0 until list.childCount).map { (list.getChildAt(it) as TargetView).target!!.title }
    }

    /**
     * Clicks the first attached row with that title, and throws if no such row is laid out.
     */
    private fun SharingActivity.tap(title: String) = findViewById<RecyclerView>(R.id.share_list).let { list ->
        (0 until list.childCount).map { list.getChildAt(it) }.first { (it as TargetView).target!!.title == title }.performClick()
    }

    /**
     * Measures and lays out the window at an exact 1080 by 1920, so the list binds rows without a
     * real display.
     */
    private fun SharingActivity.layOut() = window.decorView.run {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    @Test
    fun aLinkGoesToTheChatsPickedInTheListAndInTheSearchWithTheComment() {
        val server = start()
        val screen = sharingScreen()
        // The chats one may write to, first from the cache (empty), then from the network.
        StandIns.await { screen.layOut(); screen.shown().size == 3 }
        assertEquals(listOf("Boris Ivanov", "Vera Smirnova", "Gleb Orlov"), screen.shown())
        // The first pick comes from the list.
        screen.tap("Boris Ivanov")

        screen.findViewById<View>(R.id.share_search_button).performClick()
        // The hints come first, from the cache and the network; a search typed before both came is dropped.
        val searching = com.vk.sharing.target.TargetsLoader::class.java.getDeclaredField("searchLoading").apply { isAccessible = true }
        StandIns.await { screen.findViewById<View>(R.id.share_progress).visibility == View.GONE && !searching.getBoolean(screen.targetsLoader) }
        screen.findViewById<EditText>(R.id.share_search).setText("vera")
        // Advances 300 ms so the delayed search for the typed text runs.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300))
        StandIns.await { screen.layOut(); screen.shown() == listOf("Vera Smirnova") }
        screen.tap("Vera Smirnova")
        // Picking a search result closes the search field.
        StandIns.await { screen.layOut(); screen.findViewById<View>(R.id.share_search).visibility == View.GONE }
        // The subtitle joins the picked chats with commas, in the order they were picked.
        assertEquals("Boris Ivanov, Vera Smirnova", screen.findViewById<TextView>(R.id.share_subtitle).text.toString())

        screen.findViewById<EditText>(R.id.share_comment).setText("Look")
        screen.findViewById<View>(R.id.share_send).performClick()
        StandIns.await { server.stored("messages").size == 2 }
        // Each chat gets one message: the comment, a newline, then the pack's link. A set is used
        // because the order of the two sends is not fixed.
        assertEquals(setOf(2 to "Look\nhttp://127.0.0.1/stickers/dogs", 3 to "Look\nhttp://127.0.0.1/stickers/dogs"),
            server.stored("messages").map { it.getInt("peer_id") to it.getString("text") }.toSet())
        // The screen finishes once the send starts.
        assertEquals(true, screen.isFinishing)
        Analytics.getInstance().flush()
        // Events reach the server only after the flush and the forced send; they can still be read
        // after close.
        Analytics.getInstance().send(true)
        server.close()
        // Only the pick made in search logs a CRUCIAL.SHARE event; the pick from the list logs
        // none.
        assertEquals(listOf("CRUCIAL.SHARE_SELECTION_SEARCH"),
            server.events.map { it.getString("e") }.filter { it.startsWith("CRUCIAL.SHARE") })
    }

    @Test
    fun aSearchOpenedBeforeTheChatsCameLetsThemLoadAgain() {
        val server = start()
        val loader = com.vk.sharing.target.TargetsLoader()
        loader.loadTargets(0)
        // The search screen cancels the loads; scrolling to the end and retrying load the chats
        // only while no load is running.
        loader.cancelSearch()
        // Once search is cancelled the loading flag must be clear, or the chats could not start
        // loading again.
        assertFalse(loader.isTargetsLoading)
        server.close()
    }

    @Test
    fun aLinkIsPostedInTheCommunitiesOneEdits() {
        val server = start()
        val screen = sharingScreen()
        StandIns.await { screen.layOut(); screen.shown().isNotEmpty() }
        val found = ArrayList<View>()
        // The community option is found by its content description, and single() requires exactly
        // one match.
        screen.window.decorView.findViewsWithText(found, "Post in community", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
        found.single().performClick()
        // The list switches to the communities the user edits.
        StandIns.await { screen.layOut(); screen.shown() == listOf("Chess club", "Hiking") }
        screen.tap("Hiking")
        screen.findViewById<EditText>(R.id.share_comment).setText("Our next trip?")
        screen.findViewById<View>(R.id.share_send).performClick()
        // The post goes to the wall of the picked community, owner -11, as the comment, a newline
        // and the link.
        StandIns.await { server.stored("wall_posts").any { it.getInt("owner_id") == -11 } }
        assertEquals("Our next trip?\nhttp://127.0.0.1/stickers/dogs", server.stored("wall_posts").single { it.getInt("owner_id") == -11 }.getString("text"))
        server.close()
    }
}
