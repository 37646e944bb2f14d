/*
 * Turns events from StickersDrawingViewGroup into presenter calls, panel animations and delegate
 * dialogs for the story editor. Most handlers first check that the presenter's screen state is
 * EDITOR, and most tap handlers also drop rapid repeat clicks through isFastClick. The poll,
 * timer, photo and geo handlers, onStickerReleased and the first presenter calls of the drag,
 * selection and deselect handlers run in any state, and the market item tap checks only fast
 * clicks. A text sticker is edited in a TextStickerDialog stored on the editor view as the current
 * text dialog, which blocks a second edit until it is dismissed.
 */
package com.vk.stories.editor.base;

import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.vk.attachpicker.Picker;
import com.vk.attachpicker.stickers.ISticker;
import com.vk.attachpicker.stickers.StickersDrawingViewGroup;
import com.vk.attachpicker.stickers.StoryPhotoSticker;
import com.vk.attachpicker.stickers.text.TextSticker;
import com.vk.attachpicker.stickers.text.TextStickerDialog;
import com.vk.attachpicker.stickers.text.TextStickerInfo;
import com.vk.core.util.Screen;
import com.vk.extensions.ViewExtKt;
import com.vk.stories.clickable.StoryClickableController;
import com.vk.stories.clickable.delegates.StoryBaseDialogDelegate;
import com.vk.stories.clickable.delegates.StoryHashtagDelegate;
import com.vk.stories.clickable.delegates.StoryMarketItemDelegate;
import com.vk.stories.clickable.delegates.StoryMentionDelegate;
import com.vk.stories.clickable.delegates.StoryPollDelegate;
import com.vk.stories.clickable.delegates.StoryTimeDelegate;
import com.vk.stories.clickable.models.geo.StoryGeoStickerInfo;
import com.vk.stories.clickable.stickers.StoryGeoSticker;
import com.vk.stories.clickable.stickers.StoryHashtagSticker;
import com.vk.stories.clickable.stickers.StoryMarketItemSticker;
import com.vk.stories.clickable.stickers.StoryMentionSticker;
import com.vk.stories.clickable.stickers.StoryMusicSticker;
import com.vk.stories.clickable.stickers.StoryPollSticker;
import com.vk.stories.clickable.stickers.StoryQuestionSticker;
import com.vk.stories.clickable.stickers.StoryTimerSticker;

public class StickersDelegate
        implements StickersDrawingViewGroup.StickerMovementListener, StickersDrawingViewGroup.StickerSelectionListener, StickersDrawingViewGroup.TextStickerListener,
                    StickersDrawingViewGroup.DeleteAreaListener, StickersDrawingViewGroup.HashtagStickerListener, StickersDrawingViewGroup.MentionStickerListener,
                    StickersDrawingViewGroup.QuestionStickerListener, StickersDrawingViewGroup.MusicStickerListener, StickersDrawingViewGroup.GeoStickerListener,
                    StickersDrawingViewGroup.MarketItemStickerListener, StickersDrawingViewGroup.TimeStickerListener , StickersDrawingViewGroup.PollStickerListener,
                    StickersDrawingViewGroup.PhotoStickerListener
{
    private final BaseCameraEditorView editorView;
    private final BaseCameraEditorPresenter presenter;
    private final BaseCameraEditorViewAnimationsDelegate animationsDelegate;

    StickersDelegate(BaseCameraEditorView editorView,
                     BaseCameraEditorPresenter presenter,
                     BaseCameraEditorViewAnimationsDelegate animationsDelegate)
    {
        this.editorView = editorView;
        this.presenter = presenter;
        this.animationsDelegate = animationsDelegate;
    }

    /**
     * True only for the EDITOR screen state; in other states most handlers below skip their UI
     * changes.
     */
    private boolean isEditorState()
    {
        return presenter.getScreenState() == BaseCameraEditorContract.ScreenState.EDITOR;
    }

    @Override
    public void onDragEnded()
    {
        // These two presenter calls run in every screen state; the fade and delete area need the
        // editor state and a moving sticker, and the delete area appears only for removable
        // stickers.
        presenter.onStickerInteractionFinished();
        presenter.updateStickerControls(false, false);
        ISticker movingSticker = editorView.getMovingSticker();
        if(isEditorState() && movingSticker != null)
        {
            if(movingSticker.isRemovable())
            {
                animationsDelegate.showStickerDeleteArea();
            }
            animationsDelegate.fadeOutAllPanels();
        }
    }

    @Override
    public void onStickerSelectionChanged(@Nullable ISticker newSticker)
    {
        // Runs before the state check, so controls are updated in every screen state.
        presenter.updateStickerControls(true, false);
        if(!isEditorState()) return;
        boolean isDialogShowing = false;
        StoryHashtagDelegate hashtagDelegate = editorView.getHashtagDelegate();
        TextStickerDialog textDialog = editorView.getCurrentTextDialog();
        StoryMentionDelegate mentionDelegate = editorView.getMentionDelegate();
        StoryBaseDialogDelegate questionDelegate = editorView.getQuestionDelegate();
        StoryBaseDialogDelegate musicDelegate = editorView.getMusicDelegate();
        // Panels fade back in only when no text dialog is current and none of the hashtag,
        // mention, question or music dialogs is showing; the delete area is hidden either way.
        if((hashtagDelegate != null && hashtagDelegate.isDialogShowing()) ||
                (mentionDelegate != null && mentionDelegate.isDialogShowing()) ||
                (questionDelegate != null && questionDelegate.isDialogShowing()) ||
                (musicDelegate != null && musicDelegate.isDialogShowing()))
        {
            isDialogShowing = true;
        }
        animationsDelegate.hideStickerDeleteArea();
        if(textDialog == null && !isDialogShowing)
        {
            animationsDelegate.fadeInAllPanels();
        }
    }

    @Override
    public void onPhotoStickerChanged(StoryPhotoSticker sticker)
    {
        // Each change moves the photo sticker to its next style and redraws, with no editor-state
        // or fast-click check.
        sticker.setPhotoStyle(sticker.getPhotoStyle().next(), true);
        editorView.getStickersDrawingView().invalidate();
    }

    @Override
    public void onTextStickerEdit(final TextSticker sticker)
    {
        // The current-dialog check keeps a second text dialog from opening; it is cleared only in
        // the dismiss listener below.
        if (ViewExtKt.isFastClick() || !isEditorState() || editorView.getCurrentTextDialog() != null)
            return;

        animationsDelegate.fadeOutAllPanels();

        final StickersDrawingViewGroup stickersDrawingViewGroup = editorView.getStickersDrawingView();
        // Posted before the dialog is built, this runs 100 ms later and reads the dialog stored
        // below; it sets edit mode only if that dialog is still showing, so a dialog closed within
        // 100 ms leaves the sticker unchanged.
        Picker.postDelayed(new Runnable() {
            @Override
            public void run() {
                TextStickerDialog updatedDialog = editorView.getCurrentTextDialog();
                if (updatedDialog != null && updatedDialog.isShowing()) {
                    sticker.setInEditMode(true);
                    stickersDrawingViewGroup.invalidate();
                }
            }
        }, 100);
        TextStickerDialog dialog = new TextStickerDialog(editorView.getContext(),
                !Screen.isTablet(editorView.getContext()),
                sticker.getText(),
                sticker.getTextStickerInfo(),
                new TextStickerDialog.OnTextEditedListener() {
                    @Override
                    public void onTextEdited(CharSequence text, TextStickerInfo info) {
                        // Empty text deletes the sticker; otherwise the new text and style are
                        // applied and the style is stored as the view's last text style before the
                        // presenter is notified.
                        if (TextUtils.isEmpty(text)) {
                            stickersDrawingViewGroup.removeSticker(sticker);
                        } else {
                            sticker.update(info, text);
                            editorView.setLastTextStickerInfo(info);
                            presenter.onTextStickerChanged();
                        }
                        // Edit mode is cleared 100 ms after an edit and again after dismissal, so
                        // either path leaves it false.
                        Picker.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                sticker.setInEditMode(false);
                                stickersDrawingViewGroup.invalidate();
                            }
                        }, 100);
                    }
                },
                stickersDrawingViewGroup.getClickableCounter(),
                StoryClickableController.getMaxCount(editorView.getPresenter().getStoryType())
        );
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dismissal restores the panels and clears the current text dialog, which lets
                // onTextStickerEdit open a dialog again.
                animationsDelegate.fadeInAllPanels();
                editorView.setCurrentTextDialog(null);
                Picker.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sticker.setInEditMode(false);
                        stickersDrawingViewGroup.invalidate();
                    }
                }, 100);
            }
        });
        editorView.setCurrentTextDialog(dialog);
        dialog.show();
    }

    @Override
    public void onGeoStickerEdited(StoryGeoSticker sticker)
    {
        StoryGeoStickerInfo info = sticker.getInfo();
        // The geo info is replaced rather than changed in place: withStyle returns info with the
        // next style, which is set back on the sticker before the redraw.
        StoryGeoStickerInfo infoUpdated = info.withStyle(StoryGeoStickerInfo.nextStyle(info.getStyle()));
        sticker.setInfo(infoUpdated);
        editorView.getStickersDrawingView().invalidate();
    }

    @Override
    public void onHashtagStickerTapped(StoryHashtagSticker sticker)
    {
        if (ViewExtKt.isFastClick() || !isEditorState()) return;

        StoryHashtagDelegate hashtagDelegate = editorView.getHashtagDelegate();
        if(hashtagDelegate != null)
        {
            hashtagDelegate.show(sticker, presenter.getHashtagParams());
        }
    }

    @Override
    public void onMarketItemStickerTapped(StoryMarketItemSticker sticker)
    {
        // Only fast clicks are filtered; the market item dialog opens in any screen state.
        if (ViewExtKt.isFastClick()) return;

        StoryMarketItemDelegate sIDelegate = editorView.getMarketItemStickerDelegate();
        if(sIDelegate != null)
        {
            sIDelegate.openDialog(sticker);
        }
    }

    @Override
    public void onMentionStickerTapped(StoryMentionSticker sticker)
    {
        if (ViewExtKt.isFastClick() || !isEditorState()) return;

        StoryMentionDelegate mentionDelegate = editorView.getMentionDelegate();
        if(mentionDelegate != null)
        {
            mentionDelegate.show(sticker);
        }
    }

    @Override
    public void onMusicStickerTapped(StoryMusicSticker sticker)
    {
        if (ViewExtKt.isFastClick() || !isEditorState()) return;

        StoryBaseDialogDelegate musicDelegate = editorView.getMusicDelegate();
        if(musicDelegate != null)
        {
            musicDelegate.showDialog(sticker);
        }
    }

    @Override
    public void onPollStickerTapped(StoryPollSticker sticker)
    {
        // No fast-click or editor-state check; the poll editor opens for this sticker whenever the
        // delegate exists.
        StoryPollDelegate sPollDelegate = editorView.getPollStickerDelegate();
        if(sPollDelegate != null)
        {
            sPollDelegate.openPollEditor(sticker);
        }
    }

    @Override
    public void onQuestionStickerTapped(StoryQuestionSticker sticker)
    {
        if (ViewExtKt.isFastClick() || !isEditorState()) return;

        StoryBaseDialogDelegate questionDelegate = editorView.getQuestionDelegate();
        if(questionDelegate != null)
        {
            questionDelegate.showDialog(sticker);
        }
    }

    @Override
    public void onTimerStickerTapped(StoryTimerSticker sticker)
    {
        // Like the poll tap this is unguarded and hands the tapped timer sticker to the time
        // delegate for updating.
        StoryTimeDelegate stickerDelegate = editorView.getTimeStickerDelegate();
        if(stickerDelegate != null)
        {
            stickerDelegate.updateTimeSticker(sticker);
        }
    }

    @Override
    public boolean onTextEditRequested()
    {
        // Returns false when refused (fast click or not in the editor) and true only after the
        // text editor is opened.
        if (ViewExtKt.isFastClick() || !isEditorState()) return false;

        presenter.openTextEditor();
        return true;
    }

    @Override
    public void onDeleteAreaEnter()
    {
        // Highlighting applies only in the editor state, the same state in which onDragEnded shows
        // the delete area.
        if (isEditorState())
            editorView.getStickerDeleteArea().highlight();
    }

    @Override
    public void onDeleteAreaExit()
    {
        if (isEditorState())
            editorView.getStickerDeleteArea().resetHighlight();
    }

    @Override
    public void onStickerDeselected()
    {
        // The interaction is marked finished in every state; controls, delete area and panels
        // change only in the editor.
        presenter.onStickerInteractionFinished();
        if(!isEditorState()) return;
        presenter.updateStickerControls(false, false);
        animationsDelegate.hideStickerDeleteArea();
        animationsDelegate.fadeOutAllPanels();
    }

    @Override
    public void onStickerReleased()
    {
        // No state check: a release always turns the sticker controls off and fades the panels
        // out.
        presenter.updateStickerControls(false, false);
        animationsDelegate.fadeOutAllPanels();
    }
}
