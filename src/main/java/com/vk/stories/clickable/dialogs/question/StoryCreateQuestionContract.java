/*
 * Lists the view operations for the create-question dialog: reading and setting question and
 * option texts, placeholders, length limit, style colors, palette and selection, background name,
 * and submit and delete state.
 */
package com.vk.stories.clickable.dialogs.question;

import com.vk.stories.clickable.dialogs.base.StoryBaseDialogContractView;
import com.vk.stories.clickable.models.StoryQuestionInfo;

public interface StoryCreateQuestionContract extends StoryBaseDialogContractView<StoryCreateQuestionContractPresenter> {

    void setMaxLength(int length);

    String getQuestionText();

    void setQuestionText(String text, boolean animated);

    String getDefaultQuestionText();

    void setQuestionPlaceholder(String text, boolean animated);

    String getOptionText();

    String getDefaultOptionText();

    void setOptionText(String text, boolean animated);

    void setOptionHasText(boolean hasText);

    void setOptionPlaceholder(String text, boolean animated);

    void setStyleInfo(StoryQuestionInfo.ViewColors colors, boolean animated);

    /**
     * Fills the palette; selectColor takes an index into this array, which the presenter gets from
     * the data source or from indexOfColor.
     */
    void setColors(Integer[] colors);

    void setBackgroundName(String name);

    void setSubmitEnabled(boolean enabled);

    void selectColor(int index);

    void setDeleteEnabled(boolean enabled);

    int getMaxLength();

    final class StoryCreateQuestionContractDefaults {

        /**
         * StoryCreateQuestionPresenter.refreshTexts calls this with animated false and mask 2, so
         * the text is set with animation; a non-null marker throws instead of reaching the view.
         */
        public static void setQuestionText(StoryCreateQuestionContract view, String text, boolean animated, int defaultsMask, Object superCallMarker) {
            if (superCallMarker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: setQuestionText");
            }
            if ((defaultsMask & 0x2) != 0) {
                animated = true;
            }
            view.setQuestionText(text, animated);
        }

    }

}
