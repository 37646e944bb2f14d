/*
 * Checks transaction code 1 of the ISilentAuthInfoProvider stub. A parcel with the interface
 * token, an int and three strings goes to transact. The reply must hold the no-exception header,
 * then a typed list of SilentAuthInfo. The stub joins the strings with slashes, so the token shows
 * the order in which they were read.
 */
package com.vk.silentauth

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SilentAuthInfoProviderTest {
    @Test
    fun transactionOneReadsTheArgumentsInOrderAndRepliesWithTheInfos() {
        val provider = object : ISilentAuthInfoProvider.Stub() {
            override fun getSilentAuthInfos(number: Int, firstValue: String?, secondValue: String?, thirdValue: String?) =
                listOf(SilentAuthInfo(number, "$firstValue/$secondValue/$thirdValue"))
        }
        val data = Parcel.obtain().apply {
            writeInterfaceToken("com.vk.silentauth.ISilentAuthInfoProvider")
            writeInt(7)
            writeString("a")
            writeString("b")
            writeString("c")
            // Rewinds the parcel so transact starts reading at the token. After the writes, the
            // position sits past the last string.
            setDataPosition(0)
        }
        val reply = Parcel.obtain()
        provider.transact(1, data, reply, 0)
        reply.setDataPosition(0)
        // The stub writes the exception header before the list, so it must be read first.
        reply.readException()
        val infos = reply.createTypedArrayList(SilentAuthInfo.CREATOR)!!
        assertEquals(listOf(7 to "a/b/c"), infos.map { it.userId to it.token })
    }
}
