package com.vk.stories.view;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.vk.attachpicker.fragment.StoryReporter.PreloadSource;
import com.vk.dto.stories.model.StoriesContainer;
import com.vk.dto.stories.model.StoryEntry;
import com.vk.stories.StoriesController;

/**
 * A page of the story viewer: one owner's stories (StoryView) or the end page (PublishStoryView).
 * Its container tells it when it is on screen; a dialog it shows holds its progress.
 */
public abstract class BaseStoryView extends FrameLayout implements BaseStoryViewContract, BaseStoryViewContractView {
    public final StoriesContainer storiesContainer;
    @Nullable
    public StoryView.ActivityStarter activityStarter;
    protected final View.OnTouchListener touchListener;
    /** The page the viewer opens at: it starts playing once it is laid out. */
    protected final boolean isCurrent;
    public final StoriesController.SourceType sourceType;
    protected final int position;
    protected StoryProgressView progressView;
    /** Where the progress of a page without a timer stays. */
    protected float defaultTimerProgress = 0f;
    /** The dialog shown over the page; its progress waits until the dialog goes. */
    @Nullable
    public Dialog currentDialog;

    public BaseStoryView(Context context, StoriesContainer storiesContainer, @Nullable StoryView.ActivityStarter activityStarter,
                         View.OnTouchListener touchListener, boolean isCurrent, StoriesController.SourceType sourceType, int position) {
        super(context);
        this.storiesContainer = storiesContainer;
        this.activityStarter = activityStarter;
        this.touchListener = touchListener;
        this.isCurrent = isCurrent;
        this.sourceType = sourceType;
        this.position = position;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isCurrent) {
            setActive(true);
        }
    }

    @Override
    public int getPosition() {
        return position;
    }

    public StoriesContainer getStoriesContainer() {
        return storiesContainer;
    }

    public void showDialog(Dialog dialog) {
        pauseProgress();
        currentDialog = dialog;
        dialog.setOnDismissListener(d -> {
            if (currentDialog == d) {
                currentDialog = null;
                resumeProgress();
            }
        });
        dialog.show();
        onDialogShown(dialog);
    }

    @Override
    public void onStop() {
        pauseProgress();
    }

    @Override
    public void onDestroy() {
        release();
    }

    /** A page without playback (the end page) shows no story. */
    public abstract boolean isStaticContent();

    public abstract void onShow();

    public abstract void onHide();

    public abstract void onDialogShown(Dialog dialog);

    public abstract void onDismiss();

    public abstract void startStory();

    public abstract void stopStory();

    public abstract void nextStory();

    public abstract void previousStory();

    public abstract void restartStory();

    public abstract void refreshStory();

    public abstract float getCurrentProgress();

    public abstract StoryEntry getCurrentStory();

    public abstract long getCurrentTime();

    public abstract int getStoryDurationMilliseconds();

    public abstract boolean isLoading();

    public abstract void showControls();

    public abstract void hideControls();

    public abstract void onTouch(View v, MotionEvent event);

    public abstract void setPreloadSource(PreloadSource source);

    public abstract void release();
}
