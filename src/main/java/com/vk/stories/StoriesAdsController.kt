/*
 * Decides when an ad story may be inserted into the stories list, based on how much regular
 * content the user has seen. setAds loads the ad settings and containers, registers every ad story
 * id with state 0 and seeds the counters from the settings. onStoryShown and onStoryClosed are
 * counted only for the LIST source: distinct non-ad photos feed viewCount, distinct owners feed
 * storyCount, and the time between a show and its close feeds watchedSeconds. shouldShowAds
 * compares these counters to the configured intervals, while showing or closing an ad raises the
 * state of that ad and its siblings.
 */
package com.vk.stories

import android.util.ArrayMap
import android.util.SparseBooleanArray

import com.vk.dto.stories.model.StoriesAds
import com.vk.dto.stories.model.StoriesContainer
import com.vk.dto.stories.model.StoryEntry

import java.util.EnumSet

class StoriesAdsController {
    private val sourceTypes = EnumSet.of(StoriesController.SourceType.LIST)
    private var settings: StoriesAds.Settings? = null
    private var containers: List<StoriesContainer>? = null
    private val shownPhotos = SparseBooleanArray()
    private val shownOwners = SparseBooleanArray()
    private var watchedSeconds = 0
    private var viewCount = 0
    private var storyCount = 0
    private var lastShownTime = 0L
    private var paused = false

    // Ad story id to its state: 0 not shown, 1 sibling shown, 2 shown, 3 closed
    private val storyStates = ArrayMap<String, Int>()

    /**
     * Sibling ads in the same container are marked 1 whatever the state passed in, and only if
     * they are registered ad ids.
     */
    private fun markSiblings(story: StoryEntry, state: Int) {
        if (!story.isAds) {
            return
        }
        markStory(story, state)
        val contenier = containers?.firstOrNull { it.storyEntries.contains(story) } ?: return
        contenier.storyEntries.forEach {
            if (it.getId() != story.getId() && storyStates.containsKey(it.getId())) {
                markStory(it, 1)
            }
        }
    }

    /**
     * States only ever increase, so an ad that is already closed (3) is never lowered back to
     * shown (2).
     */
    private fun markStory(story: StoryEntry, state: Int) {
        val key = story.getId()
        val curValue = storyStates[key] ?: 0
        if (curValue < state) {
            storyStates[key] = state
        }
    }

    private fun resetCounters() {
        storyCount = 0
        viewCount = 0
        watchedSeconds = 0
        paused = false
    }

    private fun notifyChanged() {
    }

    fun getFirstUnwatchedContainer(): StoriesContainer? {
        // Picks the first container that still holds an entry in state 0, which is one no show or
        // sibling mark has raised.
        return containers?.firstOrNull { it.storyEntries.any { storyStates[it.getId()] == 0 } }
    }

    fun setAds(ads: StoriesAds?) {
        storyStates.clear()
        settings = ads?.getSettings()
        containers = ads?.getContainers()
        containers?.forEach {
            it.storyEntries.forEach {
                if (!storyStates.containsKey(it.getId())) {
                    storyStates[it.getId()] = 0
                }
            }
        }

        shownPhotos.clear()
        shownOwners.clear()
        paused = false
        // Counters start from the values in the settings rather than from zero.
        watchedSeconds = ads?.getSettings()?.getSecondsCount() ?: 0
        viewCount = ads?.getSettings()?.getViewsCount() ?: 0
        storyCount = ads?.getSettings()?.getStoriesCount() ?: 0
    }

    fun onStoryShown(story: StoryEntry, type: StoriesController.SourceType) {
        if (!sourceTypes.contains(type)) return
        val isAd = storyStates.containsKey(story.getId())
        // Only the first show of each storyId counts, and only that show starts the timer that
        // onStoryClosed reads.
        if (!shownPhotos.get(story.storyId, false)) {
            shownPhotos.put(story.storyId, true)
            if (!isAd) {
                viewCount++
                lastShownTime = System.currentTimeMillis()
            }
        }
        if (!shownOwners.get(story.ownerId, false)) {
            shownOwners.put(story.ownerId, true)
            if (!isAd) {
                storyCount++
            }
        }
        if (isAd) {
            markSiblings(story, 2)
        }
    }

    fun shouldShowAds(type: StoriesController.SourceType): Boolean {
        if (settings == null || paused || !sourceTypes.contains(type)) return false

        // Example: with intervals of 30 s, 5 views and 3 stories, and counters 40, 6 and 2,
        // durationOk is true and viewsOk is false, so TIME returns true while both STORIES types
        // return false.
        val durationOk = settings!!.getSecondsInterval() <= watchedSeconds
        val viewsOk = settings!!.getViewsInterval() <= viewCount && settings!!.getStoriesInterval() <= storyCount
        notifyChanged()
        return when (settings!!.getIntervalType()) {
            StoriesAds.Settings.IntervalType.TIME -> durationOk
            StoriesAds.Settings.IntervalType.STORIES_AND_AUTHORS -> viewsOk
            StoriesAds.Settings.IntervalType.STORIES_AND_AUTHORS_AND_TIME -> durationOk && viewsOk
        }
    }

    fun clearShown() {
        shownPhotos.clear()
        shownOwners.clear()
        paused = false
    }

    fun onStoryClosed(story: StoryEntry, type: StoriesController.SourceType) {
        if (!sourceTypes.contains(type)) return

        val isAd = storyStates.containsKey(story.getId())
        if (lastShownTime != 0L && !isAd) {
            // Integer division truncates: a story shown at 10000 ms and closed at 14500 ms adds 4
            // seconds.
            watchedSeconds += ((System.currentTimeMillis() - lastShownTime) / 1000).toInt()
        }
        if (isAd) {
            val state = storyStates[story.getId()] ?: 0
            // The first close of an ad restarts the counting; closing the same ad again leaves the
            // counters as they are.
            if (state < 3) {
                resetCounters()
            }
            markSiblings(story, 3)
        }
        // Clearing the timer means a second close without a new first show adds no time.
        lastShownTime = 0L
        notifyChanged()

    }

    fun pause() {
        paused = true
    }
}
