/*
 * Drives the create-question dialog by keeping the current style and a ViewColors set and pushing
 * texts, colors, style name and submit or delete state to the view. onStart seeds the view from
 * the data source, and bindSticker overwrites it from an existing StoryQuestionSticker. Color
 * clicks and style toggles rebuild the colors through createColors with the current style. Text
 * changes recheck whether submit is enabled. On done it builds a StoryQuestionInfo for the result
 * listener and closes the view.
 */
package com.vk.stories.clickable.dialogs.question;

import androidx.annotation.ColorInt;

import com.vk.attachpicker.stickers.ISticker;
import com.vk.stories.clickable.dialogs.base.StoryBaseDialogPresenter;
import com.vk.stories.clickable.models.StoryQuestionInfo;
import com.vk.stories.clickable.stickers.StoryQuestionSticker;

import kotlin.text.StringsKt;

public final class StoryCreateQuestionPresenter extends StoryBaseDialogPresenter<StoryCreateQuestionContractPresenter, StoryCreateQuestionContract> implements StoryCreateQuestionContractPresenter {

    /**
     * Colors shown by the view and put into the result; replaced by a new object only in the
     * constructor and bindSticker, and otherwise updated in place through copyFrom.
     */
    private StoryQuestionInfo.ViewColors questionInfo;

    private StoryQuestionInfo.Style style;
    private final StoryCreateQuestionDataSource dataSource;
    private final StoryCreateQuestionResultListener resultListener;

    public StoryCreateQuestionPresenter(StoryCreateQuestionContract view, StoryCreateQuestionDataSource dataSource, StoryCreateQuestionResultListener resultListener) {
        super(view);
        this.dataSource = dataSource;
        this.resultListener = resultListener;
        // Starts as NONE with default colors; onStart or bindSticker replace both before the user
        // sees them.
        this.style = StoryQuestionInfo.Style.NONE;
        this.questionInfo = StoryQuestionInfo.Companion.createDefaultColors();
    }

    @Override
    public void onItemClick(StoryCreateQuestionColorsAdapter item, int position) {
        // The position is ignored; the clicked item's color is combined with the current style.
        applyColor(item.color());
    }

    @Override
    public void onQuestionTextChanged(CharSequence text) {
        // Only a non-empty text made of whitespace alone turns editing off
        getView().setEditing(text == null || text.length() == 0 || StringsKt.trim(text).length() > 0);
        // True once the question text has at least one character, whitespace included; null or
        // empty gives false.
        getView().setOptionHasText(text != null && text.length() > 0);
        updateSubmitButton();
    }

    @Override
    public void bindSticker(ISticker sticker) {
        // Other sticker types leave the view and state unchanged.
        if (!(sticker instanceof StoryQuestionSticker)) {
            return;
        }

        StoryCreateQuestionContract view = getView();
        view.setQuestionText(((StoryQuestionSticker)sticker).getInfo().getQuestionText(), false);
        view = getView();
        view.setOptionText(((StoryQuestionSticker)sticker).getInfo().getButtonText(), false);
        view = getView();
        // The length limit becomes the length of the stored question text, and onDone reads it
        // back through getMaxLength into the result.
        view.setMaxLength(((StoryQuestionSticker)sticker).getInfo().getQuestionText().length());
        // Runs before the colors are copied so the style field already matches the sticker.
        applyStyle(((StoryQuestionSticker)sticker).getInfo().getStyle());
        // A new default set filled from the sticker's colors, so questionInfo holds its own object
        // instead of the sticker's ViewColors reference.
        this.questionInfo = StoryQuestionInfo.Companion.createDefaultColors();
        this.questionInfo.copyFrom(((StoryQuestionSticker)sticker).getInfo().getColors());
        view = getView();
        view.setStyleInfo(this.questionInfo, false);
        int colorIndex = dataSource.indexOfColor(((StoryQuestionSticker)sticker).getInfo().getThemeColor());
        // A negative index means the theme color is not in the palette; no selection call is made
        // and any earlier selection stays.
        if (colorIndex >= 0) {
            StoryCreateQuestionContract storyView = getView();
            storyView.selectColor(colorIndex);
        }

        updateSubmitButton();
    }

    @Override
    public void onOptionTextChanged(CharSequence text) {
        this.updateSubmitButton();
    }

    @Override
    public void onStyleToggle() {
        int colorInt;
        // The base color is read before the style flips: background color in IMPRESSIVE, button
        // color otherwise.
        if (this.style == StoryQuestionInfo.Style.IMPRESSIVE) {
            colorInt = this.questionInfo.getBackgroundColor();
        } else {
            colorInt = this.questionInfo.getButtonColor();
        }

        // LIGHT becomes IMPRESSIVE; IMPRESSIVE and NONE both become LIGHT, so from NONE the button
        // color is carried into LIGHT.
        if (this.style == StoryQuestionInfo.Style.LIGHT) {
            style = StoryQuestionInfo.Style.IMPRESSIVE;
        } else {
            style = StoryQuestionInfo.Style.LIGHT;
        }

        applyStyle(style);
        questionInfo.copyFrom(StoryQuestionInfo.Companion.createColors(colorInt, this.style));
        updateResult(true);
    }

    /**
     * Reads both texts back from the view, so it must run after the view holds the new text.
     */
    private void updateSubmitButton() {
        StoryCreateQuestionContract view = getView();
        boolean isAllowed;
        // Submit is enabled only when allowed and when both texts are non-empty.
        if (dataSource.isAllowed() && (getView().getQuestionText().length() > 0 && getView().getOptionText().length() > 0)) {
            isAllowed = true;
        } else {
            isAllowed = false;
        }

        view.setSubmitEnabled(isAllowed);
    }

    private void updateResult(boolean isAnim) {
        StoryCreateQuestionContract view = getView();
        view.setStyleInfo(this.questionInfo, isAnim);
    }

    private void applyColor(@ColorInt int color) {
        // Uses the current style, which is why onStart calls applyStyle before this.
        this.questionInfo.copyFrom(StoryQuestionInfo.Companion.createColors(color, this.style));
        this.updateResult(true);
    }

    /**
     * Sets only the style and background name; the colors are not recomputed here.
     */
    private void applyStyle(StoryQuestionInfo.Style style) {
        this.style = style;
        String styleName = dataSource.getStyleName(style);
        StoryCreateQuestionContract view = getView();
        view.setBackgroundName(styleName);
    }

    @Override
    public void refreshTexts() {
        // Called first so the placeholder texts fetched next reflect whatever it prepares.
        this.dataSource.onBeforeSubmit();
        StoryCreateQuestionContract view = getView();
        String questionText = dataSource.getQuestionText();
        boolean emptyQuestion;
        if (getView().getQuestionText().length() == 0) {
            emptyQuestion = true;
        } else {
            emptyQuestion = false;
        }

        // The placeholder change is animated only while the question field is empty; the option
        // placeholder follows the same rule.
        view.setQuestionPlaceholder(questionText, emptyQuestion);
        view = getView();
        String optionText = this.dataSource.getOptionText();
        boolean emptyOption;
        if (getView().getOptionText().length() == 0) {
            emptyOption = true;
        } else {
            emptyOption = false;
        }

        view.setOptionPlaceholder(optionText, emptyOption);
        if (getView().getQuestionText().length() > 0) {
            view = getView();
            // Re-sets the current text; mask 2 turns the false argument into an animated update.
            StoryCreateQuestionContract.StoryCreateQuestionContractDefaults.setQuestionText(view, getView().getQuestionText(), false, 2, null);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Submit and delete both start from isAllowed alone, without the text check, until the
        // first text change.
        boolean isAllowed = dataSource.isAllowed();
        StoryCreateQuestionContract storyView1 = getView();
        storyView1.setSubmitEnabled(isAllowed);
        storyView1 = getView();
        storyView1.setDeleteEnabled(isAllowed);
        storyView1 = getView();
        storyView1.setColors(dataSource.getColors());
        storyView1 = getView();
        storyView1.setQuestionPlaceholder(dataSource.getQuestionText(), false);
        storyView1 = getView();
        storyView1.setOptionPlaceholder(dataSource.getOptionText(), false);
        applyStyle(dataSource.getStyle());
        int color = dataSource.getSelectedColor();
        int index = dataSource.getColorIndex();
        StoryCreateQuestionContract storyView6 = getView();
        storyView6.selectColor(index);
        // Selection index and applied color come from separate data source calls, so they must
        // agree for the highlighted item to match the shown colors.
        applyColor(color);
    }

    @Override
    public void onDone() {
        String questionText = this.getView().getQuestionText();
        // An empty question falls back to the view's default text.
        if (questionText.length() == 0) {
            questionText = this.getView().getDefaultQuestionText();
        }

        // Newlines become spaces before the empty check, so "Yes\nNo" becomes "Yes No".
        String answerText = StringsKt.replace(this.getView().getOptionText(), "\n", " ", true);
        if (answerText.length() == 0) {
            answerText = this.getView().getDefaultOptionText();
        }

        StoryQuestionInfo info = new StoryQuestionInfo(questionText, answerText, this.getView().getMaxLength(), this.questionInfo, this.style);
        // The listener gets the result before the view closes.
        this.resultListener.onResult(info);
        StoryCreateQuestionContract view = this.getView();
        view.close();
    }
}
