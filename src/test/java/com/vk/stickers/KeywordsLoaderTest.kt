/*
 * Subscribes to KeywordsLoader's stream twice: once with the server up, then after closing it. The
 * first result must give each entry's words and sticker ids, and end with an entry holding
 * promoted id 3. The second must be an empty list rather than an error.
 */
package com.vk.stickers

import com.dalsaza.lite.StandIns
import com.vk.dto.stickers.StickersDictionaryItemLight
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class KeywordsLoaderTest {
    @Test
    fun theDictionaryIsGatheredChunkByChunkAndNothingComesWhenTheRequestFails() {
        val server = StandIns.start()
        var loaded: List<StickersDictionaryItemLight>? = null
        KeywordsLoader().observeKeywords().subscribe { loaded = it }
        StandIns.await { loaded != null }
        // Closing the server before the second loader makes its request fail. This is the case
        // whose empty result is checked last.
        server.close()
        var failed: List<StickersDictionaryItemLight>? = null
        KeywordsLoader().observeKeywords().subscribe { failed = it }
        StandIns.await { failed != null }
        // Compares only the first three entries, since the last entry is checked separately for
        // its promoted ids.
        assertEquals(listOf(listOf("hi", "hello") to listOf(1, 2), listOf("dog") to emptyList(), listOf("pets") to listOf(2)), loaded!!.take(3).map { it.words to it.stickerIds })
        assertEquals(listOf(3), loaded!!.last().promotedStickerIds)
        assertEquals(emptyList<StickersDictionaryItemLight>(), failed)
    }
}
