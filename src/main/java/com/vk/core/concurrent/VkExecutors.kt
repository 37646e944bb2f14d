package com.vk.core.concurrent

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

/** The app's shared thread pools and their Rx schedulers. */
object VkExecutors {
    private val ioExecutor: ExecutorService = Executors.newCachedThreadPool()
    private val io by lazy { Schedulers.from(ioExecutor) }

    val backgroundExecutor: ExecutorService = Executors.newSingleThreadExecutor()
    private val background by lazy { Schedulers.from(backgroundExecutor) }

    fun getIoScheduler(): Scheduler = io

    /** The scheduler over the background executor: one task after another. */
    fun backgroundScheduler(): Scheduler = background

    fun getExecutorService(): ExecutorService = ioExecutor

    private val scheduled by lazy { Executors.newSingleThreadScheduledExecutor() }

    /** One thread for work in order, now or later. */
    fun scheduledExecutor(): ScheduledExecutorService = scheduled
}
