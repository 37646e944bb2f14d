package com.vk.search

import com.dalsaza.lite.data.Analytics

object SearchStatsTracker {

    @JvmStatic
    fun track(
        action: Action,
        query: String,
        position: Int,
        objectType: String,
        objectId: Int,
        ref: String
    ) {
        Analytics.event("search").apply {
            addParam("query", query)
            // The enum name is sent lowercased, so ADD_FRIENDS goes out as "add_friends".
            addParam("action", action.name.lowercase())
            // Seconds since the epoch, not milliseconds: 1700000000123 ms becomes 1700000000.
            addParam("timestamp", System.currentTimeMillis() / 1000)
            addParam("position", position)
            addParam("object_type", objectType)
            addParam("object_id", objectId)
            addParam("ref", ref)
        }.send()
    }

    /**
     * Действие над результатом поиска
     */
    enum class Action {
        TAP, // нажатие
        ADD_FRIENDS, // отправка заявки в друзья
        JOIN_GROUP, // вступление в группу
        OPEN_APP, // открытие приложения
        OPEN_GAME, // открытие игры
        SEND_MESSAGE // отправка сообщения
    }
}
