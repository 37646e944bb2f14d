/*
 * Collects snapshots of app and device state from all state sources and sends them, together with
 * earlier unsent snapshots, through the data sender. Each requestSend runs on the executor: it
 * increments the sequence number and takes a snapshot. Then, while holding the repo lock, it
 * stores the snapshot, serializes the whole repo and clears it only after a successful send.
 */
package com.vk.reef

import android.os.SystemClock
import com.vk.core.extensions.simpleClassName
import com.vk.reef.dto.ReefRequestReason
import com.vk.reef.dto.ReefSnapshot
import com.vk.reef.j.ReefSnapshotRepo
import com.vk.reef.k.ReefDataSerializer
import com.vk.reef.utils.ReefLogger
import java.util.Calendar
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicInteger

/**
 * Класс предоставляет интерфейс к функционалу Reef'а.
 */
internal class ReefController(
    val stateSources: List<ReefStateSource>,
    private val logger: ReefLogger,
    private val snapshotRepo: ReefSnapshotRepo,
    private val dataSender: ReefDataSender,
    private val executor: Executor,
    private val serializer: ReefDataSerializer,
    private var applicationStartTime: Long,
    /**
     * Текущий номер снапшота.
     */
    private var sequenceNumber: AtomicInteger
) : SendRequestController {

    /**
     * Собирает актуальное состояние из всех [stateSources].
     *
     * @param reason причина снятия снапшота.
     * @return актуальное состояние системы.
     */
    private fun takeSnapshot(reason: ReefRequestReason): ReefSnapshot {
        // getOffset returns milliseconds, so dividing by 1000 gives seconds, for example 10800000
        // becomes 10800 for a zone three hours ahead of UTC.
        val timezoneOffset = Calendar.getInstance()
            .let { it.timeZone }
            .let { it.getOffset(System.currentTimeMillis()) }
            .let { it / 1000 }

        // The sequence number was already incremented by requestSend before this call, so the
        // first snapshot gets the initial value plus one.
        val snapshot = ReefSnapshot(
            sequenceNumber = sequenceNumber.get(),
            timestamp = System.currentTimeMillis(),
            deviceTimezone = timezoneOffset,
            bootElapsedTime = SystemClock.elapsedRealtime(),
            applicationStartTime = applicationStartTime,
            reason = reason
        )
        for (source in stateSources) {
            logger.log("\tTaking data from ${source.simpleClassName().replace("Reef", "")}")
            // A source that throws is logged and skipped, so the other sources still fill the
            // snapshot.
            try {
                source.onSnapshot(snapshot)
            } catch (e: Exception) {
                logger.logError("\t\tState source \"${source.simpleClassName()}\" throws an error", e)
            }
        }
        logger.log("\tTaking data completed!")
        // The dump string is built only when logging is enabled, which avoids the concatenation
        // cost otherwise.
        if (logger.isEnabled) {
            var snap = ""
            snap += "\t\tsequenceNumber=" + sequenceNumber + "\n"
            snap += "\t\ttimestamp=" + snapshot.timestamp + "\n"
            snap += "\t\ttimezone=" + snapshot.deviceTimezone + "\n"
            snap += "\t\tapplicationStartTime=" + snapshot.applicationStartTime + "\n"
            snap += "\t\tbootElapsedTime=" + snapshot.bootElapsedTime + "\n"
            snap += "\t\treason=" + snapshot.reason + "\n\n"
            for (state in snapshot.states) {
                snap += "\t\t" + ReefLogger.truncate(state.toString()) + "\n"
            }
            logger.log("<SNAP>________\n${snap}\n\n________</SNAP>\n")
        }

        return snapshot
    }

    /**
     *  Отправляет данные с помощью [dataSender], где результат - отправка данных [ReefSnapshotRepo],
     *  к которым присоединяется актуальный снапшот.
     *
     *  @param reason причина отправки снапшота.
     *  @param caller объект, осуществивший вызов данного метода.
     */
    override fun requestSend(caller: Any, reason: ReefRequestReason) {
        // The work runs on the executor, so the caller returns at once.
        executor.execute {
            // With no sources, nothing is numbered, stored or sent.
            if (stateSources.isEmpty()) {
                return@execute
            }

            logger.log(
                "\n\n\n\n requestSend(START): reason=$reason" +
                    " caller=${caller?.simpleClassName()}" +
                    " @ ${Thread.currentThread()}"
            )

            sequenceNumber.addAndGet(1)
            val snapshot = takeSnapshot(reason)
            // Locking on the repo keeps add, serialize and clear together when several tasks run
            // at once.
            synchronized(snapshotRepo) {
                snapshotRepo.add(snapshot)
                val data = serializer.serialize(snapshotRepo.getSnapshots())
                // On a failed send the repo keeps its snapshots, so they go out again with the
                // next request.
                if (dataSender.send(data, logger)) {
                    snapshotRepo.clear()
                }
            }

            logger.log("requestSend(END): reason=$reason caller=${caller?.simpleClassName()} @ ${Thread.currentThread()}\n\n\n\n")
        }
    }
}
