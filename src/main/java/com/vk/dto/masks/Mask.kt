package com.vk.dto.masks

/** A mask for the camera's video, by its owner and id; new: not yet seen. */
class Mask(val id: Long, private val ownerId: Int, private val new: Boolean) {
    fun getFullId() = "${ownerId}_$id"

    fun isNew() = new

    companion object {
        /** The mask of a full id ("owner_id"). */
        fun fromFullId(fullId: String) = Mask(fullId.substringAfter('_').toLongOrNull() ?: 0, fullId.substringBefore('_').toIntOrNull() ?: 0, false)
    }
}
