/*
 * An error consumer that only passes the Throwable to MusicLogger.error, with one stateless shared
 * instance for reuse.
 */
package com.vk.promo.music

import com.vk.music.logger.MusicLogger
import io.reactivex.functions.Consumer

internal class LogErrorConsumer : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        MusicLogger.error(e)
    }

    companion object {

        val instance = LogErrorConsumer()
    }
}
