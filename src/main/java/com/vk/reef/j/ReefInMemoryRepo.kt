package com.vk.reef.j

import com.vk.reef.dto.ReefSnapshot

/** Keeps the unsent snapshots in memory, in the order they were taken. */
class ReefInMemoryRepo : ReefSnapshotRepo {
    private val snapshots = mutableListOf<ReefSnapshot>()

    override fun add(snapshot: ReefSnapshot) {
        snapshots.add(snapshot)
    }

    override fun getSnapshots(): List<ReefSnapshot> = snapshots.toList()

    override fun clear() {
        snapshots.clear()
    }
}
