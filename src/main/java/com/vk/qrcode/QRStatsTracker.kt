/*
 * Sends two analytics events. "qr_result" goes out once per handled scan with the code's type,
 * subtype and source, and "qr_action" goes out when the user acts on the code. Enum names are
 * lowercased for the parameters.
 */
package com.vk.qrcode

import com.dalsaza.lite.data.Analytics

/** The scanner's analytics: what a scanned code held and what the user did with it. */
object QRStatsTracker {
    enum class Action {
        OPEN_LINK, OPEN_LINK_FROM_AVATAR, OPEN_LINK_FROM_TEXT, OPEN_POST, OPEN_ARTICLE, OPEN_PROFILE, OPEN_APP, OPEN_CHECK_BACK,
        OPEN_MONEY_TRANSFER, OPEN_MAP, JOIN_GROUP, SEND_MESSAGE, SEND_EMAIL, SEND_SMS, CALL, ADD_FRIEND, ADD_TO_CONTACTS,
        ADD_TO_CALENDAR, COPY_TEXT, CONNECT_WI_FI
    }

    fun trackAction(action: Action) = Analytics.event("qr_action").addParam("action", action.name.lowercase()).send()

    /**
     * For example, Type.ADDRESS_BOOK with SubType.NONE is sent as type "address_book" and subtype
     * "none"; a null source is passed to addParam as it is.
     */
    fun trackResult(type: QRTypes.Type, subType: QRTypes.SubType, source: String?) =
        Analytics.event("qr_result").addParam("type", type.name.lowercase()).addParam("subtype", subType.name.lowercase()).addParam("source", source).send()
}
