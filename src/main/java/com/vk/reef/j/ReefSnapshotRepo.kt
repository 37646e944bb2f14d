package com.vk.reef.j

import com.vk.reef.dto.ReefSnapshot

/** The snapshots taken and not sent yet. */
interface ReefSnapshotRepo {
    fun add(snapshot: ReefSnapshot)

    fun getSnapshots(): List<ReefSnapshot>

    fun clear()
}
