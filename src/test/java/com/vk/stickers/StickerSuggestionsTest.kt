/*
 * Builds the story reply keyboard over an EditText and checks the suggestion popup that a typed
 * word opens. Typing "pets" must list two stickers: the user's own first at full alpha, another
 * pack's dimmed to 0.5. Tapping the dimmed one sends nothing. Tapping the owned one sends it with
 * the suggestion_pets path and puts it first in recent. A 41-character text hides the popup.
 * Holding a suggestion opens StickerLongtapView, whose favourite button faves it on the server and
 * closes the menu.
 */
package com.vk.stickers

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.dalsaza.lite.StandIns
import com.dalsaza.lite.StandIns.find
import com.dalsaza.lite.StandIns.await
import com.vk.api.stickers.StickersGetFavoriteStickers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StickerSuggestionsTest {
    @Test
    fun aWordSuggestsTheUsersStickersFirstAndOnlyABoughtOneIsSent() {
        val server = StandIns.start()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val sent = ArrayList<Pair<Int, String?>>()
        storyReplyKeyboard(activity, sent)
        val field = activity.window.decorView.find<EditText>()!!
        // Waits for the keyword dictionary to hold "pets". Typing earlier could find no
        // suggestions.
        await { Stickers.findDictionaryItem("pets") != null }
        field.setText("pets")
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        val list = popup.contentView.find<RecyclerView>()!!
        // The suggestion rows appear later, so their count is polled rather than read at once.
        await { list.childCount == 2 }
        // The user's sticker (pack 1) comes first; the other pack's one is dimmed.
        assertEquals(listOf(1f, 0.5f), (0..1).map { list.getChildAt(it).alpha })
        // Clicks the dimmed row first to show it sends nothing. Only sticker 2, the owned one,
        // should reach sent.
        list.getChildAt(1).performClick()
        list.getChildAt(0).performClick()
        await { sent.isNotEmpty() }
        // A 41-character text must close the popup. That is checked last, after sent.
        field.setText("x".repeat(41))
        server.close()
        assertEquals(listOf(2 to "suggestion_pets"), sent)
        // Sending from a suggestion also puts sticker 2 at the head of the recent list.
        assertEquals(2, Stickers.recent.get().first().id)
        assertEquals(false, popup.isShowing)
    }

    @Test
    fun aHeldSuggestionOpensItsMenuWhoseFavouriteButtonFavesIt() {
        val server = StandIns.start()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        storyReplyKeyboard(activity, ArrayList())
        val field = activity.window.decorView.find<EditText>()!!
        await { Stickers.findDictionaryItem("hi") != null }
        field.setText("hi")
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val list = app.latestPopupWindow.contentView.find<RecyclerView>()!!
        await { list.childCount == 2 }
        // Takes the first row's on-screen position and touches 5 pixels inside it, so the down
        // event lands on that sticker.
        val at = IntArray(2).also { list.getChildAt(0).getLocationOnScreen(it) }
        val now = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 5f, at[1] + 5f, 0))
        // The hold is confirmed once StickerLongtapView becomes the latest popup. Only then is the
        // finger lifted.
        await { app.latestPopupWindow.contentView is StickerLongtapView }
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, at[0] + 5f, at[1] + 5f, 0))
        val menu = app.latestPopupWindow.contentView as ViewGroup
        // The favourite button is found by position: the second child of the menu's second child.
        val fave = (menu.getChildAt(1) as ViewGroup).getChildAt(1)
        assertEquals(View.VISIBLE, fave.visibility)
        fave.performClick()
        // Polls the server's favourites for sticker 1 before the local favourites are checked.
        await { StickersGetFavoriteStickers().execute().any { it.id == 1 } }
        server.close()
        assertEquals(1, Stickers.favorites.get().first().id)
        assertEquals(false, app.latestPopupWindow.isShowing)
    }
}
