package com.vk.queue.sync.e

import androidx.annotation.AnyThread
import com.vk.queue.sync.models.QueueAccessParams

/**
 * Набор параметров, [params], с одинаковым [baseUrl]. Служебный класс, используемый для
 * предоставления батчей для запросов к сервису.
 */
class Chunk(val baseUrl: String, val params: Collection<QueueAccessParams>) {

    companion object {

        /**
         * Разбить параметры на батчи не более чем по 40 штук, сгруппированные по [QueueAccessParams.baseUrl].
         */
        @AnyThread
        fun batchByBaseUrl(accessParams: Collection<QueueAccessParams>): List<Chunk> {
            // Each baseUrl yields ceil(n/40) chunks in first-seen order; 85 params for one url
            // give chunks of 40, 40 and 5. Empty input gives an empty list, and every chunk holds
            // at least one param.
            return accessParams
                .groupBy { it.baseUrl }
                .flatMap { (baseUrl, queueAccessParams) ->
                    queueAccessParams
                        .chunked(40)
                        .map { Chunk(baseUrl, it) }
                }
        }
    }
}
