/*
 * Receives the StoryQuestionInfo built when the question dialog is done.
 */
package com.vk.stories.clickable.dialogs.question;

import com.vk.stories.clickable.models.StoryQuestionInfo;

public interface StoryCreateQuestionResultListener {

    void onResult(StoryQuestionInfo info);

}
