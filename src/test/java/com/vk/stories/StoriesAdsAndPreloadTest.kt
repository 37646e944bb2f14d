/*
 * Checks two stories helpers without any UI. StoriesAdsController counts the stories and authors
 * seen, measured against the ad settings. StoriesBackgroundLoader.preload fills the video cache
 * from the ApiStubServer.
 */
package com.vk.stories

import apiserver.ApiStubServer
import com.dalsaza.lite.StandIns
import com.vk.dto.stories.model.StoriesAds
import com.vk.dto.stories.model.StoriesContainer
import com.vk.dto.stories.model.StoryEntry
import com.vk.dto.stories.model.StoryOwner
import com.vk.dto.user.UserProfile
import com.vk.mediastore.MediaStorage
import org.json.JSONObject
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StoriesAdsAndPreloadTest {
    /**
     * Builds a minimal StoryEntry from JSON, with is_ads sent as 1 or 0.
     */
    private fun story(id: Int, owner: Int, ads: Boolean = false) = StoryEntry(JSONObject().put("id", id).put("owner_id", owner).put("is_ads", if (ads) 1 else 0))

    @Test
    fun anAdIsDueOnceEnoughStoriesAndAuthorsWereSeenInTheFeedAndClosingItStartsAgain() {
        val ad = story(9, -99, ads = true)
        // Both intervals are 2 and one item is offered; the lambda supplies the container that
        // holds the ad story of owner -99.
        val ads = StoriesAds(JSONObject("""{"settings": {"interval_type": 1, "views_interval": 2, "stories_interval": 2}, "items": [{}]}""")) {
            StoriesContainer(StoryOwner(UserProfile().apply { uid = -99 })).apply { storyEntries += ad }
        }
        // The controller starts with no stories counted, so the counts below begin at zero.
        val controller = StoriesAdsController().apply { setAds(ads) }
        controller.onStoryShown(story(1, 2), StoriesController.SourceType.LIST)
        controller.onStoryShown(story(2, 2), StoriesController.SourceType.LIST)
        assertFalse(controller.shouldShowAds(StoriesController.SourceType.LIST))
        controller.onStoryShown(story(3, 3), StoriesController.SourceType.LIST)
        // Two stories by one author were not enough, but a third story by a second author makes
        // the ad due.
        assertTrue(controller.shouldShowAds(StoriesController.SourceType.LIST))
        // The archive source gets no ad even once the feed's counts are met.
        assertFalse(controller.shouldShowAds(StoriesController.SourceType.ARCHIVE))
        controller.onStoryShown(ad, StoriesController.SourceType.LIST)
        controller.onStoryClosed(ad, StoriesController.SourceType.LIST)
        // Showing and then closing the ad restarts the counts, so no ad is due right afterwards.
        assertFalse(controller.shouldShowAds(StoriesController.SourceType.LIST))
    }

    @Test
    fun aVideoStoryIsFetchedIntoTheVideoCacheAhead() {
        val server: ApiStubServer = StandIns.start()
        val url = "http://${server.host}/audio/2_1.mp3"
        val video = StoryEntry(JSONObject().put("id", 5).put("owner_id", 2).put("video", JSONObject().put("id", 7).put("player", url)))
        // The lambda names the URL to fetch, which the ApiStubServer serves.
        StoriesBackgroundLoader.preload(video) { setOf(url) }
        // Polls the video cache until it holds the URL, because the fetch runs in the background.
        StandIns.await { MediaStorage.getVideoCache().isCached(url) }
        server.close()
    }
}
