package com.vk.im.engine.models

import android.util.Base64
import com.vk.core.extensions.SerializerExt
import com.vk.core.serialize.Serializer
import com.vk.dto.user.UserProfile
import java.io.ByteArrayInputStream
import java.io.DataInputStream

/** The users a messenger answer names, by id; as text (a draft keeps those of its reply). */
class ProfilesSimpleInfo(private val users: Map<Int, UserProfile>) : Serializer.StreamParcelableAdapter() {
    operator fun get(id: Int): UserProfile? = users[id]

    fun toSerializedString() = SerializerExt.serializeToString(this)

    override fun serializeTo(s: Serializer) = s.writeParcelableList(users.values.toList())

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<ProfilesSimpleInfo>() {
            override fun createFromSerializer(s: Serializer) =
                ProfilesSimpleInfo(s.readParcelableList(UserProfile.CREATOR).orEmpty().associateBy { it.uid })

            override fun newArray(size: Int) = arrayOfNulls<ProfilesSimpleInfo>(size)
        }

        fun fromSerializedString(text: String): ProfilesSimpleInfo? =
            DataInputStream(ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT))).use {
                Serializer.fromInputStream(it).readStreamParcelable(ProfilesSimpleInfo::class.java.classLoader)
            }
    }
}
