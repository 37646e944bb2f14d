/*
 * Immutable holder for the data of one story view used in analytics: referrer, source type,
 * position info, story entry and timestamp. Every field is final and set only in the constructor,
 * and each getter returns its field as given.
 */
package com.vk.stories.analytics;

import com.vk.dto.stories.model.StoryEntry;
import com.vk.stories.StoriesController;

public final class StoryViewAnalyticsParams {
    private final String referrer;
    private final StoriesController.SourceType sourceType;
    private final StoryPositionInfo positionInfo;
    private final StoryEntry entry;
    /**
     * Boxed Long, so it can be null; the constructor checks none of its arguments for null.
     */
    private final Long timestamp;

    public StoryViewAnalyticsParams(String referrer, StoriesController.SourceType sourceType, StoryPositionInfo storyPositionInfo, StoryEntry storyEntry, Long timestamp) {
        this.referrer = referrer;
        this.sourceType = sourceType;
        this.positionInfo = storyPositionInfo;
        this.entry = storyEntry;
        this.timestamp = timestamp;
    }

    public final Long getTimestamp() {
        return this.timestamp;
    }

    public final StoryPositionInfo getPositionInfo() {
        return this.positionInfo;
    }

    public final String getReferrer() {
        return this.referrer;
    }

    public final StoriesController.SourceType getSourceType() {
        return this.sourceType;
    }

    public final StoryEntry getEntry() {
        return this.entry;
    }
}
