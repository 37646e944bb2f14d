package com.vk.core.concurrent

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** The app's shared thread pools and their Rx schedulers. */
object VkExecutors {
    private val ioExecutor: ExecutorService = Executors.newCachedThreadPool()
    private val io by lazy { Schedulers.from(ioExecutor) }

    val backgroundExecutor: ExecutorService = Executors.newSingleThreadExecutor()

    fun getIoScheduler(): Scheduler = io

    fun getExecutorService(): ExecutorService = ioExecutor
}
