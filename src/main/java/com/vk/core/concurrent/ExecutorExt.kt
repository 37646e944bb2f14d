package com.vk.core.concurrent

import java.util.concurrent.ExecutorService
import java.util.concurrent.Future

/** Submits each task and gives their futures in the same order. */
fun ExecutorService.submitAll(tasks: Collection<Runnable>): List<Future<*>> = tasks.map { submit(it) }
