package com.vk.dto.stories.model

import org.json.JSONObject

/**
 * stories.get's ads: the advertised containers and when one may be shown: after so many seconds
 * watched, or so many stories and authors seen since the last, counted from the given start.
 */
class StoriesAds(json: JSONObject, owners: (JSONObject) -> StoriesContainer) {
    private val settings = Settings(json.optJSONObject("settings") ?: JSONObject())
    private val containers = (0 until (json.optJSONArray("items")?.length() ?: 0)).map { owners(json.getJSONArray("items").getJSONObject(it)) }

    fun getSettings() = settings

    fun getContainers() = containers

    class Settings(private val json: JSONObject) {
        /** What must pass before an ad: time watched, stories and authors seen, or both. */
        enum class IntervalType { TIME, STORIES_AND_AUTHORS, STORIES_AND_AUTHORS_AND_TIME }

        private val intervalType = IntervalType.values().getOrNull(json.optInt("interval_type")) ?: IntervalType.TIME

        fun getIntervalType() = intervalType

        fun getSecondsInterval() = json.optInt("seconds_interval")

        fun getViewsInterval() = json.optInt("views_interval")

        fun getStoriesInterval() = json.optInt("stories_interval")

        fun getSecondsCount() = json.optInt("seconds_count")

        fun getViewsCount() = json.optInt("views_count")

        fun getStoriesCount() = json.optInt("stories_count")
    }
}
