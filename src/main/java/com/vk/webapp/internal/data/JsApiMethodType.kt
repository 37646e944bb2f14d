package com.vk.webapp.internal.data

/** The calls a page makes through the app's JS bridge, by the name the page calls. */
enum class JsApiMethodType(val methodName: String) {
    APP_ALERT("VKWebAppAlert"),
    CALL_API_METHOD("VKWebAppCallAPIMethod"),
    SET_VIEW_SETTINGS("VKWebAppSetViewSettings"),
    ALLOW_MESSAGES_FROM_GROUP("VKWebAppAllowMessagesFromGroup"),
    INSTALL_BUNDLE("VKWebAppInstallBundle"),
    PROFILE_EDIT_SUCCESS("VKWebAppProfileEditSuccess"),
    LIBVERIFY_REQUEST("VKWebAppLibverifyRequest"),
    LIBVERIFY_CHECK("VKWebAppLibverifyCheck"),
    USERS_SEARCH("VKWebAppUsersSearch")
}
