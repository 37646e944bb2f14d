/*
 * Provides storyReplyKeyboard, which StickerSuggestionsTest also uses, and tests the stickers
 * keyboard it opens. The keyboard popup's StickersView must list favourites, recent stickers and
 * packs in a fixed order of view types and item ids. A pack for sale must read as unavailable
 * until the store's package is installed. A tapped favourite must be sent with the story_keyboard
 * path. Closing the keyboard must then send analytics for the sticker and the session.
 */
package com.vk.stickers

import android.app.Activity
import android.content.pm.PackageInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dalsaza.lite.StandIns
import com.dalsaza.lite.data.Analytics
import com.dalsaza.lite.StandIns.find
import com.vk.dto.stickers.StickerItem
import com.vk.stories.message.StorySendMessageKeyboardDelegate
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The story reply's stickers keyboard and suggestions, over a field and an emoji button; the stickers sent go to sent. */
internal fun storyReplyKeyboard(activity: Activity, sent: MutableList<Pair<Int, String?>>): StorySendMessageKeyboardDelegate {
    // The field sits in a LinearLayout set as the activity's content, so the delegate gets an
    // attached root and field.
    val field = EditText(activity)
    val root = LinearLayout(activity).apply { addView(field) }
    activity.setContentView(root)
    // The host reports no selected sticker and appends each chosen sticker's id and analytics path
    // to sent.
    return StorySendMessageKeyboardDelegate(activity, activity.window, root, field, ImageView(activity), object : StorySendMessageKeyboardDelegate.Host {
        override fun getSelectedStickerId(): Int? = null

        override fun onStickerSelected(position: Int, stickerItem: StickerItem, analyticsPath: String?, source: String, extra: String?) {
            sent += stickerItem.id to analyticsPath
        }
    })
}

@RunWith(RobolectricTestRunner::class)
class StickersKeyboardTest {
    @Test
    fun theKeyboardShowsFavouritesRecentAndPacksAndATapSendsASticker() {
        val server = StandIns.start()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val sent = ArrayList<Pair<Int, String?>>()
        // toggleKeyboard shows the keyboard as a popup window, which is read next from the
        // application's shadow.
        storyReplyKeyboard(activity, sent).toggleKeyboard()
        val keyboard = shadowOf(activity.application).latestPopupWindow
        val view = keyboard.contentView as StickersView
        StandIns.await { view.find<StickersRecyclerView>() != null }
        val grid = view.find<StickersRecyclerView>()!!
        val adapter = grid.adapter as StickersKeyboardAdapter
        // A lambda, so each call reads the adapter again and the wait sees later updates.
        val types = { (0 until adapter.itemCount).map { adapter.getItem(it).viewType() } }
        // Favourites (2), recent (3, 1), the bought pack Cats (1, 2), Dogs for sale with its note (3).
        StandIns.await { types() == listOf(0, 1, 0, 1, 1, 0, 1, 1, 2, 3, 1) }
        assertEquals(listOf(-3, -3, -1, -1, -1, 1, 1, 1, 2, 2, 2), (0 until adapter.itemCount).map { adapter.getItem(it).itemId() })

        // The pack's tab scrolls to it; in-app buying is barred while the app store is missing.
        view.selectTab(2)
        StandIns.await { grid.findViewHolderForAdapterPosition(8) != null }
        val price = { grid.findViewHolderForAdapterPosition(8)!!.itemView.findViewById<TextView>(R.id.sticker_button) }
        assertEquals("Unavailable", price().text.toString())
        assertEquals(false, price().isEnabled)
        // Installing the store's package and rebinding must turn the price into "0.99 USD".
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = "com.android.vending" })
        adapter.notifyDataSetChanged()
        StandIns.await { price().text.toString() == "0.99 USD" }

        view.selectTab(-3)
        StandIns.await { grid.findViewHolderForAdapterPosition(1) != null }
        // Position 1 holds the favourite sticker, id 2, as the later checks show.
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Closing the keyboard ends its session, whose stats go with the sticker sent.
        keyboard.dismiss()
        // Waiting for the view to detach makes sure the dismissal has finished before analytics
        // are flushed.
        StandIns.await { !view.isAttachedToWindow }
        Analytics.getInstance().flush()
        Analytics.getInstance().send(true)
        server.close()
        assertEquals(listOf(2 to "story_keyboard"), sent)
        assertEquals(2, Stickers.recent.get().first().id)
        // Keyed by event name. associateBy keeps the last event of any repeated name.
        val events = server.events.associateBy { it.optString("e") }.mapValues { it.value.getJSONObject("params") }
        assertEquals("favourite", events["UI.STICKERS.SENT"]!!.optString("from"))
        assertEquals(true, events["UI.STICKERS.KEYBOARD_SESSION_TIME"]!!.optBoolean("stickerWasSent"))
    }
}
