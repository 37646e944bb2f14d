/*
 * Callbacks the create-question view sends its presenter: text edits, a texts refresh, style
 * toggling, and clicks on palette items.
 */
package com.vk.stories.clickable.dialogs.question;

import com.vk.core.util.ItemClickListener;
import com.vk.stories.clickable.dialogs.base.StoryBaseDialogContract;

public interface StoryCreateQuestionContractPresenter extends StoryBaseDialogContract, ItemClickListener<StoryCreateQuestionColorsAdapter> {

    void onQuestionTextChanged(CharSequence text);

    void onOptionTextChanged(CharSequence text);

    void refreshTexts();

    void onStyleToggle();

}
