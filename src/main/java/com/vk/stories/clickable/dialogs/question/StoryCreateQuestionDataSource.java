/*
 * Supplies the palette, initial selection, style and placeholder texts for the question dialog;
 * the presenter treats a negative indexOfColor result as a color outside the palette.
 */
package com.vk.stories.clickable.dialogs.question;

import androidx.annotation.ColorInt;

import com.vk.stories.clickable.models.StoryQuestionInfo;

public interface StoryCreateQuestionDataSource {

    int indexOfColor(@ColorInt int color);

    int getColorIndex();

    Integer[] getColors();

    StoryQuestionInfo.Style getStyle();

    String getStyleName(StoryQuestionInfo.Style style);

    String getQuestionText();

    String getOptionText();

    @ColorInt
    int getSelectedColor();

    boolean isAllowed();

    void onBeforeSubmit();

}
