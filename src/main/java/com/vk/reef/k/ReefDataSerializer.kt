package com.vk.reef.k

import com.vk.reef.dto.ReefSnapshot

/** Turns the snapshots to send into the bytes a sender sends. */
interface ReefDataSerializer {
    fun serialize(data: List<ReefSnapshot>): ByteArray
}
