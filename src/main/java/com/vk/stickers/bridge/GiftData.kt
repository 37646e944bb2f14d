/*
 * Value holding gift recipient ids and an availability flag, written to and rebuilt from a
 * Serializer stream.
 */
package com.vk.stickers.bridge

import com.vk.core.serialize.Serializer

data class GiftData(
    val giftUserIds: Collection<Int>?,
    val needToCheckAvailability: Boolean
) : Serializer.StreamParcelableAdapter() {
    override fun serializeTo(s: Serializer) = with(s) {
        // The write order must match the read order in CREATOR, or the fields are decoded wrongly.
        writeIntList(giftUserIds?.toList())
        writeBoolean(needToCheckAvailability)
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<GiftData>() {
            override fun newArray(size: Int) = arrayOfNulls<GiftData?>(size)
            override fun createFromSerializer(s: Serializer) = s.run {
                GiftData(
                    readIntArrayList()?.toList(),
                    readBoolean()
                )
            }
        }

        @JvmField
        val EMPTY = GiftData(null, false)
    }
}
