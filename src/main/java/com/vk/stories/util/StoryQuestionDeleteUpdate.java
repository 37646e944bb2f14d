/*
 * Update that removes a question from a list of story question entries; getId returns the update's
 * own id, while questionId picks the entry to drop.
 */
package com.vk.stories.util;

import com.vk.dto.stories.model.StoryQuestionEntry;

import java.util.ArrayList;
import java.util.List;

public final class StoryQuestionDeleteUpdate implements StoryQuestionsUpdate {

    private final int id;
    private final int questionId;

    public StoryQuestionDeleteUpdate(int id, int questionId) {
        this.id = id;
        this.questionId = questionId;
    }

    @Override
    public int getId() {
        return this.id;
    }

    @Override
    public List<StoryQuestionEntry> filter(List<StoryQuestionEntry> list) {
        // Builds a new list and leaves the input unchanged; every entry whose id equals questionId
        // is dropped, and an empty input gives an empty list.
        List<StoryQuestionEntry> questions = new ArrayList<>();
        for (StoryQuestionEntry entry : list) {
            if ((entry.getId() == getQuestionId()) == false) {
                questions.add(entry);
            }
        }
        return questions;
    }

    public int getQuestionId() {
        return this.questionId;
    }
}
