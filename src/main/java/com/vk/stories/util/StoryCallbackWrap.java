/*
 * Implements the story view's activity starter with no behaviour: each void method does nothing
 * and each query returns a fixed default, so a caller can pass a starter without handling any
 * events.
 */
package com.vk.stories.util;

import android.content.Intent;

import com.vk.dto.stories.model.StoriesContainer;
import com.vk.stories.view.StoryView;

public class StoryCallbackWrap implements StoryView.ActivityStarter {
    @Override
    public void startActivityForResult(Intent intent, int i) {

    }

    @Override
    public void onResult(Object obj) {

    }

    @Override
    public void onClose() {

    }

    /**
     * Navigation is allowed in both directions, the idle pager position is 0, getRef gives unknown
     * and every story title is empty.
     */
    @Override
    public boolean canGoNext() {
        return true;
    }

    @Override
    public void finish() {

    }

    @Override
    public int getCurrentIdlePagerPosition() {
        return 0;
    }

    @Override
    public boolean canGoPrevious() {
        return true;
    }

    @Override
    public void onStoryShown() {

    }

    @Override
    public String getRef() {
        return "unknown";
    }

    @Override
    public void onContainerChanged(StoriesContainer storiesContainer) {

    }

    @Override
    public void onTransitionFinished(StoryView.SourceTransitionStory sourceTransitionStory) {

    }

    @Override
    public String getStoryTitle(int i) {
        return "";
    }

    @Override
    public void onTransitionStarted(StoryView.SourceTransitionStory sourceTransitionStory) {

    }

    @Override
    public void onStoryAction(int i, String str) {

    }
}
