/*
 * Carries a business-notify notification's container, its text and its list of PushBusinessNotify
 * entries across a Serializer stream. serializeTo writes the three fields in a fixed order, and
 * CREATOR reads them back in that same order, so both sides must change together.
 */
package com.vk.pushes.dto

import com.vk.core.serialize.Serializer
import com.vk.pushes.notifications.im.BusinessNotifyNotification

class BusinessNotifyNotificationInfo(
    val container: BusinessNotifyNotification.BusinessNotifyNotificationContainer?,
    val text: String?,
    val notifications: List<PushBusinessNotify>?
) : Serializer.StreamParcelableAdapter() {

    override fun serializeTo(serializer: Serializer) {
        serializer.writeParcelable(container)
        serializer.writeString(text)
        serializer.writeParcelableList(notifications)
    }

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<BusinessNotifyNotificationInfo> = object :
            Serializer.Creator<BusinessNotifyNotificationInfo>() {
            // Reads the fields in the order serializeTo wrote them. List entries are rebuilt
            // through PushBusinessNotify.CREATOR, and the container is loaded with this class's
            // class loader.
            override fun createFromSerializer(serializer: Serializer): BusinessNotifyNotificationInfo {
                return BusinessNotifyNotificationInfo(
                    serializer.readParcelable(BusinessNotifyNotificationInfo::class.java.classLoader),
                    serializer.readString(),
                    serializer.readParcelableList(PushBusinessNotify.CREATOR)
                )
            }

            override fun newArray(size: Int): Array<BusinessNotifyNotificationInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
