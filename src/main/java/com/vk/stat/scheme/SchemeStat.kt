package com.vk.stat.scheme

/**
 * The statistics' scheme: how much of a tracked item was seen, under its track code, and the names
 * the scheme gives the app's screens, items and clicks.
 */
data class SchemeStat(val trackCode: String?, val visiblePercent: Int?) {
    enum class EventScreen {
        NOWHERE, COMMUNITY_MESSAGES, IM_CONVERSATION_FRIENDS_ADD, MARKET_ITEM, MENU, PROFILE, QR_PROMO, QR_SCANNER,
        SEARCH_GAMES, SEARCH_MINI_APPS, STORY, STORY_ARCHIVE, STORY_REPLIES_LIST, STORY_VIEWER
    }

    data class EventItem(val type: Type, val ownerId: Int? = null, val id: Int? = null) {
        enum class Type { SUPERAPP_WIDGET, MARKET_ITEM }
    }

    data class TypeClick(val item: EventItem, val type: Type, val type_superapp_screen_item: TypeSuperappScreenItem? = null, val typeMarketItem: TypeMarketItem? = null) {
        enum class Type { TYPE_SUPERAPP_SCREEN_ITEM, TYPE_MARKET_ITEM }
    }

    /** What was done on a market item's screen; for a variant switch, the index of its group. */
    data class TypeMarketItem(val subtype: Subtype, val index: Int? = null) {
        enum class Subtype { EXPAND_ITEM_DESCRIPTION, SWITCH_ITEM_VARIANT }
    }

    data class SuperappMenuItem(val id: Id, val stat: SchemeStat) {
        /** The sections of the super app menu. */
        enum class Id { FRIEND_REQUESTS, FRIENDS_RECOMMENDATIONS, BIRTHDAYS, GIFTS, STICKERS, COMMUNITY_NOTIFICATIONS }
    }

    data class TypeSuperappWidgetItem(val id: Id, val stat: SchemeStat) {
        enum class Id { GREETING, GAMES, MINIAPPS, SPORT, WEATHER, BIRTHDAYS, HOLIDAY, INFORMER }
    }

    /** What the super app home showed: its menu, VK Pay, recommended apps and widgets, and what was tapped. */
    data class TypeSuperappScreenItem(
        val menu: List<SuperappMenuItem>,
        val vkPay: VkPay,
        val recommended: List<SchemeStatRecommendedItem>,
        val widgets: List<TypeSuperappWidgetItem>,
        val action: Action?,
        val position: Int?,
        val sectionIndex: Int?
    ) {
        enum class Action { MENU, VK_PAY, RECOMMENDED, WIDGET }

        enum class VkPay { NO_SECTION, SECTION, SECTION_BALANCE }
    }
}
