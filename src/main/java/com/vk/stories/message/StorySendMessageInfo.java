package com.vk.stories.message;

import androidx.annotation.Nullable;

import com.vk.dto.narratives.Narrative;
import com.vk.dto.stories.model.StoryEntry;
import com.vk.stories.StoriesController;
import com.vk.stories.analytics.StoryPositionInfo;

/**
 * What a reply answers: the story (or the narrative it is in) and its owner, to whom it goes, the
 * text left from before, the reply's length and whether it may be a voice message; where the story
 * was opened from, for the statistics.
 */
public class StorySendMessageInfo {
    @Nullable
    private final String text;
    private final int maxLength;
    private final boolean audioRecordingEnabled;
    private final int peerId;
    private final StoryEntry story;
    @Nullable
    private final Narrative narrative;
    private final String ref;
    @Nullable
    private final StoriesController.SourceType sourceType;
    private final StoryPositionInfo position;

    public StorySendMessageInfo(@Nullable String text, int maxLength, boolean audioRecordingEnabled, int peerId, StoryEntry story,
                                     @Nullable Narrative narrative, String ref, @Nullable StoriesController.SourceType sourceType, StoryPositionInfo position) {
        this.text = text;
        this.maxLength = maxLength;
        this.audioRecordingEnabled = audioRecordingEnabled;
        this.peerId = peerId;
        this.story = story;
        this.narrative = narrative;
        this.ref = ref;
        this.sourceType = sourceType;
        this.position = position;
    }

    @Nullable
    public String getText() {
        return text;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public boolean isAudioRecordingEnabled() {
        return audioRecordingEnabled;
    }

    public int getPeerId() {
        return peerId;
    }

    public StoryEntry getStory() {
        return story;
    }

    @Nullable
    public Narrative getNarrative() {
        return narrative;
    }

    public String getRef() {
        return ref;
    }

    @Nullable
    public StoriesController.SourceType getSourceType() {
        return sourceType;
    }

    public StoryPositionInfo getPosition() {
        return position;
    }
}
