package com.vk.stories.view;

import com.vk.dto.stories.model.StoryEntry;
import com.vk.stories.StoriesController;

/** What the viewer's container tells each of its pages. */
public interface BaseStoryViewContract {
    /** The page's index in the viewer. */
    int getPosition();

    void onPause();

    void onResume();

    void onStop();

    void onDestroy();

    /** The page is the one on screen (it plays) or not (it stops). */
    void setActive(boolean active);

    void pauseProgress();

    void resumeProgress();

    void onKeyboardShown();

    void onKeyboardHidden();

    void onStoryDeleted(int storyId, int ownerId);

    /** The story, or with storyId 0 all of the owner's, is hidden from the viewer. */
    void onStoryHidden(int storyId, int ownerId);

    void onStoryUpdated(int storyId, int ownerId);

    void onStoryEntryChanged(StoryEntry story);

    void onStoryInfoChanged(StoriesController.StoryInfo storyInfo);

    void onUploadStarted(StoriesController.UploadTask uploadTask);

    void setUploadProgress(StoriesController.UploadTask uploadTask);

    void setUploadDone(StoriesController.UploadTask uploadTask);

    void setUploadFailed(StoriesController.UploadTask uploadTask);
}
