/*
 * Checks the two sticker stores and StickersTracker's events. FavoritesStickersStorage loads from
 * the server, sends adds and removes to it, and keeps the newest first. A new instance gets the
 * same order after reload. RecentStickersStorage moves a re-added sticker to the front and keeps
 * at most 32. The tracker's long-tap and suggestion calls must reach the server as analytics
 * events, in call order.
 */
package com.vk.stickers

import com.dalsaza.lite.StandIns
import com.dalsaza.lite.data.Analytics
import com.vk.api.stickers.StickersGetFavoriteStickers
import com.vk.dto.stickers.StickerItem
import com.vk.stickers.storage.FavoritesStickersStorage
import com.vk.stickers.storage.RecentStickersStorage
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StickersStorageTest {
    /**
     * A sticker built from JSON that holds only its sticker_id.
     */
    private fun sticker(id: Int) = StickerItem(JSONObject().put("sticker_id", id))

    @Test
    fun favouritesComeFromTheServerNewestFirstAndStayInTheCache() {
        val server = StandIns.start()
        var loaded = false
        // The listener fires after the first load, so the changes below start from loaded data.
        val favorites = FavoritesStickersStorage().apply { addListener { loaded = true } }
        StandIns.await { loaded }
        favorites.add(sticker(1))
        // After adding 1, removing 2 and adding 3, the server must end up holding ids 1 and 3.
        favorites.remove(sticker(2))
        favorites.add(sticker(3))
        // The three requests go out together, so the server may take them in any order.
        StandIns.await { StickersGetFavoriteStickers().execute().map { it.id }.sorted() == listOf(1, 3) }
        // The subscriber checks that every emitted list has 3 before 1, that is, newest first.
        val restored = FavoritesStickersStorage().also { it.observe().subscribe { list -> assertEquals(listOf(3, 1), list.map(StickerItem::id)) } }
        // reload fetches the list from the server, which the wait below depends on.
        restored.reload()
        StandIns.await { restored.get().isNotEmpty() }
        server.close()
        assertEquals(listOf(3, 1), favorites.get().map { it.id })
        assertEquals(listOf(3, 1), restored.get().map { it.id })
    }

    @Test
    fun aRecentStickerMovesToTheFrontAndTheOldestFallOffAt32() {
        val recent = RecentStickersStorage()
        (1..33).forEach { recent.add(sticker(it)) }
        // Re-adding 20 moves it to the front without growing the list. The order becomes 20, 33,
        // 32, and so on, with 2 now the oldest.
        recent.add(sticker(20))
        assertEquals(32, recent.get().size)
        assertEquals(listOf(20, 33, 32), recent.get().take(3).map { it.id })
        assertEquals(2, recent.get().last().id)
    }

    @Test
    fun theLongTapMenusStepsAreSentAsStickersActions() {
        val server = StandIns.start()
        StickersTracker.INSTANCE.trackLongTapMenu()
        StickersTracker.INSTANCE.trackLongTapMenuGift()
        StickersTracker.INSTANCE.trackSuggestionsChange(false)
        // Flushed and sent before closing, so the events are on the server when read.
        Analytics.getInstance().flush()
        Analytics.getInstance().send(true)
        server.close()
        assertEquals(listOf("stickers_action" to "longtap_menu", "stickers_action" to "longtap_menu_gift", "UI.STICKERS.USE_SUGGESTIONS_CHANGE" to "off"),
            server.events.filter { it.optString("e").let { e -> e == "stickers_action" || e.startsWith("UI.STICKERS") } }.takeLast(3)
                .map { it.optString("e") to it.getJSONObject("params").let { p -> p.optString("action", p.optString("enabled")) } })
    }
}
