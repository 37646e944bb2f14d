package com.vk.dto.newsfeed

import com.vk.core.serialize.Serializer
import com.vk.dto.common.VerifyInfo

/** Who a feed item belongs to: a user or a community (negative uid), with name, photo and verification. */
class Owner(private val uid: Int, private val name: String?, private val avatar: String?, private val verifyInfo: VerifyInfo? = null) :
    Serializer.StreamParcelableAdapter() {
    fun getUid() = uid

    fun getName() = name

    fun getAvatar() = avatar

    fun getVerifyInfo() = verifyInfo

    override fun serializeTo(s: Serializer) {
        s.writeInt(uid)
        s.writeString(name)
        s.writeString(avatar)
        s.writeSerializable(verifyInfo)
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<Owner>() {
            override fun createFromSerializer(s: Serializer) = Owner(s.readInt(), s.readString(), s.readString(), s.readSerializable())

            override fun newArray(size: Int) = arrayOfNulls<Owner>(size)
        }
    }
}
