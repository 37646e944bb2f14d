/*
 * Defines one ordered, typed format over two back ends, a Parcel and a pair of data streams, so
 * the same serializeTo and Creator code serves both parcelling and byte storage. Subclasses supply
 * only the primitive, string and byte-array calls, and every other method is built from these.
 * Nullable arrays and lists share one layout: a count, -1 for null, then the elements. No field
 * names are stored, so a reader must call the reads in exactly the writer's order.
 */
package com.vk.core.serialize

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.ObjectStreamClass
import java.io.Serializable

/**
 * Writes objects field by field and reads them back in the same order: into a Parcel (of), or
 * into a stream (toOutputStream, fromInputStream). A StreamParcelable writes itself
 * (serializeTo) and is read back by the Creator in its static CREATOR field.
 */
abstract class Serializer {
    /**
     * These primitives are supplied by each back end, and every composite method below is built on
     * them.
     */
    abstract fun writeInt(value: Int)
    abstract fun readInt(): Int
    abstract fun writeLong(value: Long)
    abstract fun readLong(): Long
    abstract fun writeFloat(value: Float)
    abstract fun readFloat(): Float
    abstract fun writeString(value: String?)
    abstract fun readString(): String?
    abstract fun writeByteArray(value: ByteArray?)
    abstract fun readByteArray(): ByteArray?

    fun writeBoolean(value: Boolean) = writeInt(if (value) 1 else 0)

    fun readBoolean() = readInt() != 0

    fun writeIntArray(value: IntArray?) {
        // -1 marks null, so an empty array (size 0) reads back empty rather than null; for
        // example, [7, 9] writes 2, 7, 9.
        writeInt(value?.size ?: -1)
        value?.forEach { writeInt(it) }
    }

    /**
     * A negative count reads as null; otherwise exactly n ints follow.
     */
    fun readIntArray(): IntArray? = readInt().takeIf { it >= 0 }?.let { n -> IntArray(n) { readInt() } }

    fun writeIntList(value: List<Int>?) = writeIntArray(value?.toIntArray())

    fun readIntArrayList(): ArrayList<Int>? = readIntArray()?.toCollection(ArrayList())

    fun writeFloatArray(value: FloatArray?) {
        writeInt(value?.size ?: -1)
        value?.forEach { writeFloat(it) }
    }

    fun readFloatArray(): FloatArray? = readInt().takeIf { it >= 0 }?.let { n -> FloatArray(n) { readFloat() } }

    fun writeStreamParcelable(value: StreamParcelable?) {
        // The class name comes first, or null for a null value, so the reader can find that
        // class's Creator.
        writeString(value?.javaClass?.name)
        value?.serializeTo(this)
    }

    fun <T : StreamParcelable> readStreamParcelable(loader: ClassLoader?): T? {
        val name = readString() ?: return null
        @Suppress("UNCHECKED_CAST")
        val creator = Class.forName(name, true, loader).getField("CREATOR").get(null) as Creator<T>
        return creator.createFromSerializer(this)
    }

    fun writeSerializable(value: Serializable?) {
        // Java serialization into a byte array, which is written as one length-prefixed block;
        // null writes a null array.
        writeByteArray(value?.let { ByteArrayOutputStream().also { out -> ObjectOutputStream(out).use { o -> o.writeObject(it) } }.toByteArray() })
    }

    @JvmOverloads
    fun <T : Serializable> readSerializable(loader: ClassLoader? = null): T? {
        val bytes = readByteArray() ?: return null
        val input = object : ObjectInputStream(ByteArrayInputStream(bytes)) {
            override fun resolveClass(desc: ObjectStreamClass): Class<*> =
                if (loader != null) Class.forName(desc.name, false, loader) else super.resolveClass(desc)
        }
        @Suppress("UNCHECKED_CAST")
        return input.use { it.readObject() as T }
    }

    fun writeParcelable(value: Parcelable?) {
        val parcel = Parcel.obtain()
        try {
            // The value, with its class, goes through a scratch Parcel and is stored as marshalled
            // bytes, so it fits a stream back end too.
            parcel.writeParcelable(value, 0)
            writeByteArray(parcel.marshall())
        } finally {
            parcel.recycle()
        }
    }

    fun <T : Parcelable> readParcelable(loader: ClassLoader?): T? {
        val bytes = readByteArray() ?: return null
        val parcel = Parcel.obtain()
        try {
            parcel.unmarshall(bytes, 0, bytes.size)
            // Reading starts from the beginning of the copied bytes.
            parcel.setDataPosition(0)
            @Suppress("DEPRECATION")
            return parcel.readParcelable(loader)
        } finally {
            parcel.recycle()
        }
    }

    fun writeBundle(value: Bundle?) = writeParcelable(value)

    fun readBundle(loader: ClassLoader?): Bundle? = readParcelable(loader)

    /**
     * Only the count and each element's own fields are written, with no class names, so the reader
     * must supply one Creator for all the elements.
     */
    fun <T : StreamParcelable> writeParcelableList(list: List<T>?) {
        writeInt(list?.size ?: -1)
        list?.forEach { it.serializeTo(this) }
    }

    fun <T : StreamParcelable> readParcelableList(creator: Creator<T>): ArrayList<T>? =
        readInt().takeIf { it >= 0 }?.let { n -> ArrayList<T>(n).apply { repeat(n) { add(creator.createFromSerializer(this@Serializer)) } } }

    /** Writes an Int, Long, Boolean, String, Float or null with its type. */
    fun writeValue(value: Any?) {
        // Each value is preceded by a type tag, which readValue switches on: 0 for null and 1 to 5
        // for the types below. For example, 5L writes 2 and then the long.
        when (value) {
            null -> writeInt(0)
            is Int -> { writeInt(1); writeInt(value) }
            is Long -> { writeInt(2); writeLong(value) }
            is Boolean -> { writeInt(3); writeBoolean(value) }
            is String -> { writeInt(4); writeString(value) }
            is Float -> { writeInt(5); writeFloat(value) }
            else -> throw IllegalArgumentException("Can't write a value of ${value.javaClass}")
        }
    }

    /**
     * A tag outside 0 to 5 throws DeserializationError.
     */
    fun readValue(): Any? = when (val type = readInt()) {
        0 -> null
        1 -> readInt()
        2 -> readLong()
        3 -> readBoolean()
        4 -> readString()
        5 -> readFloat()
        else -> throw DeserializationError("Unknown value type $type")
    }

    /**
     * As a Parcelable.Creator it wraps the parcel in a ParcelSerializer, so parcels and streams
     * share createFromSerializer.
     */
    abstract class Creator<T> : Parcelable.Creator<T> {
        abstract fun createFromSerializer(s: Serializer): T

        override fun createFromParcel(source: Parcel): T = createFromSerializer(of(source))
    }

    interface StreamParcelable : Parcelable {
        fun serializeTo(s: Serializer)

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) = serializeTo(of(dest))
    }

    abstract class StreamParcelableAdapter : StreamParcelable

    class DeserializationError(message: String, cause: Throwable? = null) : RuntimeException(message, cause)

    private class ParcelSerializer(private val parcel: Parcel) : Serializer() {
        override fun writeInt(value: Int) = parcel.writeInt(value)
        override fun readInt() = parcel.readInt()
        override fun writeLong(value: Long) = parcel.writeLong(value)
        override fun readLong() = parcel.readLong()
        override fun writeFloat(value: Float) = parcel.writeFloat(value)
        override fun readFloat() = parcel.readFloat()
        override fun writeString(value: String?) = parcel.writeString(value)
        override fun readString(): String? = parcel.readString()
        override fun writeByteArray(value: ByteArray?) = parcel.writeByteArray(value)
        override fun readByteArray(): ByteArray? = parcel.createByteArray()
    }

    /**
     * The factories below set exactly one of input and output, and a call in the other direction
     * fails on !!.
     */
    private class StreamSerializer(private val input: DataInputStream?, private val output: DataOutputStream?) : Serializer() {
        override fun writeInt(value: Int) = output!!.writeInt(value)
        override fun readInt() = input!!.readInt()
        override fun writeLong(value: Long) = output!!.writeLong(value)
        override fun readLong() = input!!.readLong()
        override fun writeFloat(value: Float) = output!!.writeFloat(value)
        override fun readFloat() = input!!.readFloat()

        override fun writeString(value: String?) {
            // A presence flag comes first, so null and the empty string stay distinct.
            output!!.writeBoolean(value != null)
            if (value != null) output.writeUTF(value)
        }

        override fun readString(): String? = if (input!!.readBoolean()) input.readUTF() else null

        override fun writeByteArray(value: ByteArray?) {
            // Length prefix, -1 for null; the reader then takes exactly that many bytes with
            // readFully, which throws if the stream ends early.
            output!!.writeInt(value?.size ?: -1)
            if (value != null) output.write(value)
        }

        override fun readByteArray(): ByteArray? = input!!.readInt().takeIf { it >= 0 }?.let { n -> ByteArray(n).also { input.readFully(it) } }
    }

    companion object {
        @JvmStatic
        fun of(parcel: Parcel): Serializer = ParcelSerializer(parcel)

        @JvmStatic
        fun fromInputStream(input: DataInputStream): Serializer = StreamSerializer(input, null)

        @JvmStatic
        fun toOutputStream(output: DataOutputStream): Serializer = StreamSerializer(null, output)
    }
}
