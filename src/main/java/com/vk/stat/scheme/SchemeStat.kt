package com.vk.stat.scheme

/** The statistics' scheme: the names it gives the app's screens. */
object SchemeStat {
    enum class EventScreen {
        NOWHERE, COMMUNITY_MESSAGES, IM_CONVERSATION_FRIENDS_ADD, MARKET_ITEM, MENU, PROFILE, QR_PROMO, QR_SCANNER,
        STORY, STORY_ARCHIVE, STORY_REPLIES_LIST, STORY_VIEWER
    }
}
