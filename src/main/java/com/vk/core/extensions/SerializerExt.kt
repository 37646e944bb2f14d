package com.vk.core.extensions

import android.util.Base64
import com.vk.core.serialize.Serializer
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream

/** A stream-parcelable object as text (Base64 of its stream form, which Serializer.fromInputStream reads back). */
object SerializerExt {
    fun serializeToString(value: Serializer.StreamParcelable): String {
        val bytes = ByteArrayOutputStream()
        DataOutputStream(bytes).use { Serializer.toOutputStream(it).writeStreamParcelable(value) }
        return Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT)
    }
}
