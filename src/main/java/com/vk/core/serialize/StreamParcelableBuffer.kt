/*
 * Converts one StreamParcelable to an okio ByteString and back in the stream serializer's layout:
 * the class name, then the object's own fields.
 */
package com.vk.core.serialize

import okio.ByteString

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream

/** Turns a stream parcelable (with its class name) into bytes and back. */
class StreamParcelableBuffer {
    fun writeToBytes(value: Serializer.StreamParcelable?): ByteString? {
        val bytes = ByteArrayOutputStream()
        DataOutputStream(bytes).use { Serializer.toOutputStream(it).writeStreamParcelable(value) }
        return ByteString.of(*bytes.toByteArray())
    }

    /**
     * A null value was written as a lone absent-name flag, so it reads back as null.
     */
    fun readFromBytes(bytes: ByteString, loader: ClassLoader): Serializer.StreamParcelable? =
        Serializer.fromInputStream(DataInputStream(ByteArrayInputStream(bytes.toByteArray()))).readStreamParcelable(loader)
}
