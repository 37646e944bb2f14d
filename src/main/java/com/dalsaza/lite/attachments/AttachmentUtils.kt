package com.dalsaza.lite.attachments

import com.vk.core.serialize.Serializer
import com.vk.dto.common.Attachment
import java.io.DataInputStream
import java.io.DataOutputStream

/** Attachments written to a stream and read back (their class, then what they serialize). */
object AttachmentUtils {
    fun serialize(output: DataOutputStream, attachment: Attachment) = Serializer.toOutputStream(output).writeStreamParcelable(attachment)

    fun deserialize(input: DataInputStream): Attachment =
        Serializer.fromInputStream(input).readStreamParcelable<Attachment>(Attachment::class.java.classLoader)
            ?: throw Serializer.DeserializationError("No attachment")
}
