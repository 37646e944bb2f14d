/*
 * An update with an id that filters a list of story question entries.
 */
package com.vk.stories.util;

import com.vk.dto.stories.model.StoryQuestionEntry;

import java.util.List;

public interface StoryQuestionsUpdate {
    int getId();

    List<StoryQuestionEntry> filter(List<StoryQuestionEntry> list);
}
