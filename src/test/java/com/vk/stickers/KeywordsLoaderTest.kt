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
        server.close()
        var failed: List<StickersDictionaryItemLight>? = null
        KeywordsLoader().observeKeywords().subscribe { failed = it }
        StandIns.await { failed != null }
        assertEquals(listOf(listOf("hi", "hello") to listOf(1), listOf("dog") to listOf(3)), loaded!!.map { it.words to it.stickerIds })
        assertEquals(emptyList<StickersDictionaryItemLight>(), failed)
    }
}
