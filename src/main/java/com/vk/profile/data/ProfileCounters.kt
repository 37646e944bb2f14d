package com.vk.profile.data

import android.content.Context
import com.dalsaza.lite.R
import com.dalsaza.lite.api.ExtendedUserProfile

/**
 * A counter of the profile's counters (key, as the API names it) and the content section it
 * opens (its id); a hidden counter is listed even when it counts nothing.
 */
class CountersWrapper(val key: String, val sectionId: Int, private val title: Int, val isHidden: Boolean = false) {
    /** Makes the section's title. */
    fun interface TitleFormatter {
        fun format(context: Context, profile: ExtendedUserProfile): String
    }

    fun titleFormatter() = TitleFormatter { context, _ -> context.getString(title) }

    fun counterGetter(): (ExtendedUserProfile) -> Int = { it.getCounter(key) }

    fun isShowAllEnabled() = true

    /** The screen that shows all of the section (the profile screen's openSection). */
    fun screenKey() = key

    fun trackingKey() = key
}

fun photos() = CountersWrapper("photos", 1, R.string.profile_photos_short)

fun boardTopics() = CountersWrapper("topics", 2, R.string.profile_topics)

fun audio() = CountersWrapper("audios", 3, R.string.music)

fun videos() = CountersWrapper("videos", 4, R.string.profile_videos)

fun goods() = CountersWrapper("market", 5, R.string.profile_goods)

fun eventsCounter() = CountersWrapper("events", 10, R.string.profile_events)

fun addresses() = CountersWrapper("addresses", 35, R.string.profile_addresses)

fun articles() = CountersWrapper("articles", 39, R.string.profile_articles)

fun chatsCounter() = CountersWrapper("chats", 43, R.string.profile_chats)

fun narratives() = CountersWrapper("narratives", 46, R.string.profile_narratives)

/** The counters of a profile shown in short (display mode 0) or closed to the user. */
fun simpleCounters() = listOf(photos(), videos(), audio())

fun communityCounters() = listOf(photos(), boardTopics(), audio(), videos(), goods(), articles(), narratives(), eventsCounter(), chatsCounter(), addresses())

fun defaultCounters() = listOf(photos(), audio(), videos(), goods(), articles(), narratives())

/** The counter of the section id, if there is one. */
fun findCounter(id: Int) = communityCounters().firstOrNull { it.sectionId == id }

/** The counter of a profile's main section: the photos. */
val mainCounter = photos()

fun isCounterEmpty(profile: ExtendedUserProfile, counter: CountersWrapper) = profile.getCounter(counter.key) == 0
