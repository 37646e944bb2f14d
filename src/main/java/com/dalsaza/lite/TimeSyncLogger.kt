/*
 * Logs the previous and new server times under the ServerClock tag, turning each millisecond value
 * into a Date.
 */
package com.dalsaza.lite

import com.vk.log.L
import java.util.Date

object TimeSyncLogger : (Long, Long) -> Unit {
    override fun invoke(lastDate: Long, newDate: Long) {
        L.log(
            "ServerClock",
            "lastDate: ",
            Date(lastDate),
            "newDate: ",
            Date(newDate)
        )
    }
}
