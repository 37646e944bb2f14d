/*
 * Holds the community search's four filters on top of the base SearchParams and keeps describe,
 * copyFrom, isEmpty and reset in step with them. Each filter has a default: ANY, RELEVANCE, false
 * and false. isEmpty is true only when the base is empty and all four sit at those defaults.
 * describe adds a text only for each filter that differs from its default.
 */
package com.vk.search

import androidx.annotation.StringRes
import com.dalsaza.lite.R
import com.vk.core.util.AppContextHolder
import com.vk.dto.common.SearchParams

/** The communities search's filters: the kind of community, the order, the popular ones only, events to come only. */
class GroupsSearchParams : SearchParams() {
    enum class CommunityType(@StringRes val titleRes: Int) {
        ANY(R.string.discover_search_community_any), GROUP(R.string.discover_search_community_group),
        PAGE(R.string.discover_search_community_page), EVENT(R.string.discover_search_community_event);

        val position get() = ordinal

        companion object {
            /**
             * values()[position] throws ArrayIndexOutOfBoundsException for a position outside
             * 0..3, e.g. 4. position and fromPosition round-trip because both use the declaration
             * order.
             */
            fun fromPosition(position: Int) = values()[position]
        }
    }

    enum class SortType(@StringRes val titleRes: Int) {
        RELEVANCE(R.string.discover_search_sort_relevance), MEMBERS(R.string.discover_search_sort_members), GROWTH(R.string.discover_search_sort_growth);

        val position get() = ordinal

        companion object {
            fun fromPosition(position: Int) = values()[position]
        }
    }

    var communityType = defaultCommunityType
    var sortType = SortType.RELEVANCE
    var isTopOnly = false
    var isFutureEventsOnly = false

    /**
     * Returns null when nothing is set. Otherwise the base's description comes first, then each
     * non-default filter in this order; e.g. GROUP with MEMBERS sort adds the group title and then
     * the members title.
     */
    override fun describe(): String? {
        if (isEmpty) return null
        val builder = DescriptionBuilder()
        fillDescription(builder)
        val context = AppContextHolder.context
        if (communityType != defaultCommunityType) builder.add(context.getString(communityType.titleRes))
        if (sortType != SortType.RELEVANCE) builder.add(context.getString(sortType.titleRes))
        if (isTopOnly) builder.add(context.getString(R.string.discover_search_top_only))
        if (isFutureEventsOnly) builder.add(context.getString(R.string.discover_search_future_events))
        return builder.toString()
    }

    override fun <T : SearchParams> copyFrom(params: T) {
        super.copyFrom(params)
        // The base fields are copied first. This cast throws ClassCastException if params is any
        // other SearchParams subclass.
        val groups = params as GroupsSearchParams
        communityType = groups.communityType
        sortType = groups.sortType
        isTopOnly = groups.isTopOnly
        isFutureEventsOnly = groups.isFutureEventsOnly
    }

    override val isEmpty: Boolean
        get() = super.isEmpty && communityType == defaultCommunityType && sortType == SortType.RELEVANCE && !isTopOnly && !isFutureEventsOnly

    override fun reset() {
        super.reset()
        communityType = defaultCommunityType
        sortType = SortType.RELEVANCE
        isTopOnly = false
        isFutureEventsOnly = false
    }

    companion object {
        val defaultCommunityType = CommunityType.ANY
    }
}
