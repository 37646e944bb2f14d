/*
 * Contract for the story archive screen, extending BaseScreenContract with one method that returns
 * the stories containers. The nested BaseScreenDelegate holds static methods that each forward one
 * screen callback for a given contract straight to the matching BaseScreenContract.DefaultImpls
 * method, adding no logic of their own.
 */
package com.vk.stories.archive;

import com.vk.core.common.screen.BaseScreenContract;

import com.vk.dto.stories.model.StoriesContainer;

import java.util.ArrayList;

public interface StoryArchiveContract extends BaseScreenContract {

    // Delegates the default screen callbacks to BaseScreenContract.
    public final class BaseScreenDelegate {
        /**
         * Returns exactly what the default implementation reports for the given contract.
         */
        public static boolean isRestored(StoryArchiveContract storyArchiveContract) {
            return BaseScreenContract.DefaultImpls.isRestored(storyArchiveContract);
        }

        public static void onScreenStart(StoryArchiveContract storyArchiveContract) {
            BaseScreenContract.DefaultImpls.onScreenStart(storyArchiveContract);
        }

        public static void onScreenStop(StoryArchiveContract storyArchiveContract) {
            BaseScreenContract.DefaultImpls.onScreenStop(storyArchiveContract);
        }

        public static void onScreenDestroy(StoryArchiveContract storyArchiveContract) {
            BaseScreenContract.DefaultImpls.onScreenDestroy(storyArchiveContract);
        }

        public static void onScreenPause(StoryArchiveContract storyArchiveContract) {
            BaseScreenContract.DefaultImpls.onScreenPause(storyArchiveContract);
        }

        public static void onScreenFinish(StoryArchiveContract storyArchiveContract) {
            BaseScreenContract.DefaultImpls.onScreenFinish(storyArchiveContract);
        }
    }

    /**
     * Declared with the concrete ArrayList type rather than List, so callers get that type back.
     */
    ArrayList<StoriesContainer> getStoriesContainers();
}
