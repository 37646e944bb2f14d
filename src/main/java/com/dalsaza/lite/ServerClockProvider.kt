/*
 * Returns the server time from ServerClock, typed nullable, so callers must handle a missing
 * value.
 */
package com.dalsaza.lite

import com.vk.utils.time.ServerClock

object ServerClockProvider : () -> Long? {
    override fun invoke() = ServerClock.getServerTime()
}
