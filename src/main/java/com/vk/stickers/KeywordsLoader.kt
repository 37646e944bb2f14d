/*
 * Downloads the sticker keyword dictionary, which the server may split into chunks, and emits it
 * once as one list. observeKeywords runs the blocking loadKeywords on the background scheduler and
 * delivers the result on the main thread. loadKeywords fetches chunk 0 first and uses its filter
 * and chunk count to request the rest.
 */
package com.vk.stickers

import androidx.annotation.WorkerThread
import app.api.requests.stickers.StickersGetKeywords
import com.vk.core.concurrent.VkExecutors
import com.vk.core.util.ThreadUtils
import com.vk.dto.stickers.KeywordsDictionaryChunk
import com.vk.dto.stickers.StickersDictionaryItemLight
import com.vk.metrics.eventtracking.VkTracker
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.Callable

class KeywordsLoader {
    companion object {
        private const val NETWORK_ATTEMPTS = 10
        private const val RETRY_TIMEOUT = 5_000L
    }

    fun observeKeywords(): Observable<List<StickersDictionaryItemLight>> {
        return Observable.fromCallable(Callable { loadKeywords() })
            .subscribeOn(VkExecutors.backgroundScheduler())
            .observeOn(AndroidSchedulers.mainThread())
    }

    @WorkerThread
    private fun loadKeywords(): List<StickersDictionaryItemLight> {
        ThreadUtils.assertWorkerThread()
        val result = mutableListOf<StickersDictionaryItemLight>()

        // Makes up to NETWORK_ATTEMPTS passes. A null first chunk retries at once without
        // sleeping, and if every pass fails the list comes back empty.
        attempts@for (attempt in 0 until NETWORK_ATTEMPTS) {
            try {
                val request = StickersGetKeywords(0)
                val chunk: KeywordsDictionaryChunk? = request.execute()
                chunk?.items?.let { result += it }
                if (chunk != null && chunk.chunksCount > 1) {
                    val filter = chunk.filter
                    val totalChunksCount = chunk.chunksCount
                    for (chunkIndex in 1 until totalChunksCount) {
                        val nextRequest = StickersGetKeywords(chunkIndex, filter)
                        val nextChunk: KeywordsDictionaryChunk? = nextRequest.execute()
                        // A missing chunk or a changed filter means the chunks no longer belong
                        // together, so all collected items are dropped and the whole download
                        // restarts after RETRY_TIMEOUT.
                        if (nextChunk == null || nextChunk.filter != filter) {
                            result.clear()
                            Thread.sleep(RETRY_TIMEOUT)
                            continue@attempts
                        }
                        result += nextChunk.items
                    }
                    break@attempts
                } else if (chunk != null) {
                    break@attempts
                }
            } catch (e: Exception) {
                // Any exception ends the loop with no retry, so the items gathered so far are
                // returned as they are.
                VkTracker.logException(e)
                break@attempts
            }
        }

        return result
    }
}
