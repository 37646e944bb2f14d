/*
 * Schedules each config's send on one shared single-thread timer with a fixed delay, its first run
 * coming after delayMillis. start does nothing while runs exist. stop cancels the runs without
 * interrupting a send already in progress, and clearing the list lets start schedule again.
 */
package com.vk.stat.daemon

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/** Runs each config's send every delayMillis while started. */
class RealSendDaemon(private val configs: ArrayList<Config>) : SendDaemon {
    class Config(val isForced: Boolean, val delayMillis: Long, val send: (Boolean) -> Unit)

    private val timer: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
    private val runs = ArrayList<ScheduledFuture<*>>()

    @Synchronized
    override fun start() {
        if (runs.isNotEmpty()) return
        configs.forEach { config ->
            runs += timer.scheduleWithFixedDelay({ config.send(config.isForced) }, config.delayMillis, config.delayMillis, TimeUnit.MILLISECONDS)
        }
    }

    @Synchronized
    override fun stop() {
        runs.forEach { it.cancel(false) }
        runs.clear()
    }
}
