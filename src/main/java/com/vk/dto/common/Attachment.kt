package com.vk.dto.common

import com.vk.core.serialize.Serializer

/** Something attached to a post, message, comment or story. */
abstract class Attachment : Serializer.StreamParcelableAdapter() {
    /** The place of the attachment among others: heavier ones come later. */
    open fun getWeight(): Int = 0

    /** The kind of attachment, as the user reads it. */
    open fun getTypeName(): String? = null

    /** The name that lists show for the attachment. */
    open fun getDisplayName(): String? = null

    /** The short text that marks the attachment in a post or message. */
    open fun getLabel(): String? = null
}
