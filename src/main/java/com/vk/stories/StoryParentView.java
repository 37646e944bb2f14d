/*
 * Shows a reply story's parent as a small card: a preview image with the parent's title, or an
 * icon with a status for deleted, expired or failed parents. bind starts a two-stage load, first
 * the parent entry through the ParentStoriesLoader singleton and then the preview image into the
 * VKImageView, each tracked in its own State field. getCurrentState merges the two fields, and the
 * state setters redraw through updateViews only when the merged state changes. A click opens the
 * parent in a StoryViewDialog, and touches scale the card down and back.
 */
package com.vk.stories;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.vk.attachpicker.fragment.StoryReporter;
import com.vk.core.util.ContextExtKt;
import com.vk.core.util.Screen;
import com.vk.dto.stories.ext.StoriesContainerExt;
import com.vk.dto.stories.model.SimpleStoriesContainer;
import com.vk.dto.stories.model.StoriesContainer;
import com.vk.dto.stories.model.StoryEntry;
import com.vk.dto.stories.model.StoryViewAction;
import com.vk.extensions.ViewExtKt;
import com.vk.imageloader.OnLoadCallback;
import com.vk.imageloader.view.VKImageView;
import com.vk.log.L;
import com.vk.stat.scheme.SchemeStat;
import com.vk.stat.scheme.SchemeStatEx;
import com.vk.stories.analytics.StoryPositionInfo;
import com.vk.stories.view.StoryView;
import com.dalsaza.lite.R;
import com.dalsaza.lite.StyleableAttrs;

import java.util.ArrayList;

public class StoryParentView extends FrameLayout {

    /**
     * Used for each load stage and for their merged result; InitialLoading is set when
     * fetchParentStory runs with initialLoad true, Loading otherwise.
     */
    public enum State {
        Initial,
        InitialLoading,
        Success,
        Failure,
        Loading
    }

    private VKImageView imageView;
    // Статус View для родителя
    private TextView statusTextView;
    // Иконка для родителя
    private ImageView iconView;
    // Название для родителя
    private TextView textView;
    /**
     * Shown only in the plain Success layout, next to the title.
     */
    private View fetchStatusView;

    /**
     * Set from outside; while null, clicks do nothing and redraws notify no one.
     */
    public StoryView storyView;
    private StoryEntry entry;
    /**
     * When false, onTouchEvent returns before FrameLayout's handling, so neither the press
     * animation nor the click listener runs.
     */
    public boolean touchEnabled = true;

    /**
     * Keeps the last press animation so onParentClicked can cancel it before opening the dialog.
     */
    private ViewPropertyAnimator animator;

    /**
     * Stage one, the parent entry fetch; the next field is stage two, the preview image load. Both
     * start at Initial and return there when bind receives a different entry.
     */
    private State fetchState = State.Initial;
    private State imagePreviewState = State.Initial;

    // Флаг, фиксированные ли размеры - если нет,
    // то используем просто FrameLayout.onMeasure
    private boolean fixedSize = true;

    // Фиксированные размеры
    private int measuredWidth;
    private int measuredHeight;

    public StoryParentView(Context context) {
        super(context);
        init(null);
    }

    public StoryParentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public StoryParentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableAttrs.StoryParentView);
            // Index 0 is the first attribute of StyleableAttrs.StoryParentView. It defaults to a fixed
            // size.
            fixedSize = a.getBoolean(0, true);
            a.recycle();
        }
        // Seven dp on each side add up to the 14 dp that computeSize adds to each dimension.
        int padding = Screen.dp(7);
        setPadding(padding, padding, padding, padding);
        setBackgroundDrawable(getResources().getDrawable(R.drawable.story_parent_background));
        LayoutInflater.from(getContext()).inflate(R.layout.story_parent_view, this);
        imageView = (VKImageView) findViewById(R.id.story_parent_image_view);
        ViewExtKt.setOnSingleClickListener(this, new OnClickListener() {
            @Override
            public void onClick(View v) {
                StoryParentView.this.onParentClicked();
            }
        });
        statusTextView = (TextView)findViewById(R.id.story_parent_open_status_view);
        iconView = (ImageView)findViewById(R.id.new_story_owner_icon);
        textView = (TextView)findViewById(R.id.story_parent_open_text_view);
        GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
        // Placeholder color shown until the preview loads.
        hierarchy.setPlaceholderImage(new ColorDrawable(0xff3b3c3d));
        // Image results feed stage two, so the merged state reaches Success only after the preview
        // has loaded.
        imageView.setOnLoadCallback(new OnLoadCallback() {
            @Override
            public void onSuccess(int width, int height) {
                setLoadParentStoryImagePreviewState(State.Success);
            }

            @Override
            public void onFailure() {
                setLoadParentStoryImagePreviewState(State.Failure);
            }
        });
        fetchStatusView = findViewById(R.id.fetch_parent_story_status_view);
        computeSize();
    }

    private void logState(String text) {
        L.log("StoryParentView", text);
    }

    /**
     * Width is 28% of the screen width plus 14 dp, height 28% of the screen height plus 14 dp;
     * e.g. a 1080x2340 screen with dp(14) = 42 gives round(302.4 + 42) = 344 by round(655.2 + 42)
     * = 697.
     */
    private void computeSize() {
        final int ratioWidth = 28;
        final int ratioHeight = 28;
        final int paddingSumWidth = 14;
        final int paddingSumHeight = 14;
        final float ratioH = (Screen.getWidth() * ratioHeight) / 100f;
        final float ratioW = (Screen.getHeight() * ratioWidth) / 100f;
        final float addW = Screen.dp(paddingSumWidth);
        final float addH = Screen.dp(paddingSumHeight);
        measuredWidth = Math.round(ratioH + addH);
        measuredHeight = Math.round(ratioW + addW);
    }

    /**
     * For a reply with a parent, marks the fetch as loading and asks the loader for the entry; on
     * success it starts the preview load, or marks the preview done when there is no preview URL.
     */
    private void fetchParentStory(final boolean initialLoad) {
        // Captured so a callback arriving after bind switched to another entry is ignored and
        // cannot overwrite the new entry's state.
        final StoryEntry requested = entry;
        if (hasParentStory()) {
            setFetchParentStoryState(initialLoad ? State.InitialLoading : State.Loading);
            ParentStoriesLoader.getInstance().loadEntry(entry, new ParentStoriesLoader.LoadCallback() {

                @Override
                public void onComplete(boolean completed) {
                    // A failed load fails only the fetch stage and leaves the preview stage as it
                    // was.
                    if (requested == entry) {
                        if (completed) {
                            setFetchParentStoryState(State.Success);
                            if (!TextUtils.isEmpty(entry.getParentPreviewUrl())) {
                                setLoadParentStoryImagePreviewState(initialLoad ? State.InitialLoading : State.Loading);
                                imageView.load(entry.getParentPreviewUrl());
                            } else {
                                setLoadParentStoryImagePreviewState(State.Success);
                            }
                        } else {
                            setFetchParentStoryState(State.Failure);
                        }
                    }
                }
            });
        } else {
            // Both stages succeed at once, so if the merged state changes, updateViews hides the
            // card because hasParentStory is false.
            setFetchParentStoryState(State.Success);
            setLoadParentStoryImagePreviewState(State.Success);
        }
    }

    /**
     * In the replies list with an activity starter, the click finishes that starter instead of
     * opening a dialog. Otherwise it needs a parent story, a story view and an Activity, cancels
     * the press animation, reports the open action for the current story and opens the parent in a
     * dialog that expands from a rectangle to full screen.
     */
    private void onParentClicked() {
        if (storyView != null && storyView.sourceType == StoriesController.SourceType.REPLIES_LIST) {
            if (storyView.activityStarter != null) {
                storyView.activityStarter.finish();
                return;
            }
        }
        if (entry.getParentStory() == null || storyView == null) return;
        Activity activity = ContextExtKt.toActivity(getContext());
        if (activity == null) return;
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        StoryEntry current = storyView.getCurrentStory();
        StoriesContainer container = storyView.getStoriesContainer();
        // Событие перехода по стори-replies объекту
        if (current != null) {
            StoryReporter.reportAction(StoryViewAction.OPEN_PARENT_STORY, storyView.sourceType, current, StoryPositionInfo.create(storyView.getCurrentTime(), container, current), SchemeStatEx.fromScreen(SchemeStat.EventScreen.STORY_VIEWER));
        }

        // The dialog gets a list holding only the parent's container and starts at the id built
        // from the parent owner's id.
        StoryViewDialog storyViewDialog = new StoryViewDialog(activity, getParentAsStoriesContainer(), StoriesContainerExt.getUniqueId(entry.getParentStory().getOwner().getId()), new StoryViewDialog.StoryViewDialogListener() {
            @Override
            public void onStorySelected(String storyId) {
            }

            @Override
            public View getStoryView(String id) {
                // Every id resolves to this card.
                return StoryParentView.this;
            }
        }, StoriesController.SourceType.REPLY_STORY, SchemeStatEx.fromScreen(SchemeStat.EventScreen.STORY_VIEWER));
        storyViewDialog.setInOutAnimation(StoryViewDialog.InOutAnimation.RectToFullScreen);
        storyView.showDialog(storyViewDialog);
    }

    private void refreshState() {
        updateViews();
    }

    /**
     * While stories are enabled and a parent exists, the merged state picks the layout: deleted or
     * expired icons need Success, Failure blanks icon and status, plain Success swaps them for the
     * title and fetch status view, and loading or Initial keep icon and status with whatever they
     * last showed.
     */
    private void updateViews() {
        if (StoriesController.isStoriesEnabled() && hasParentStory()) {
            final State resultState = getCurrentState();
            setVisibility(View.VISIBLE);
            iconView.setVisibility(View.VISIBLE);
            statusTextView.setVisibility(View.VISIBLE);
            fetchStatusView.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
            if (resultState == State.Success && entry.isDeleted()) {
                iconView.setImageResource(R.drawable.ic_story_deleted_28);
                statusTextView.setText(R.string.story_parent_deleted);
            } else if (resultState == State.Success && entry.isExpired()) {
                iconView.setImageResource(R.drawable.ic_story_expired_28);
                statusTextView.setText(R.string.story_parent_expired);
            } else if (resultState == State.Failure) {
                iconView.setImageResource(0);
                statusTextView.setText("");
            } else if (resultState == State.Success) {
                // Uses the attachment title when the parent has an attachment, otherwise the
                // reply's stored parent title or an empty string.
                StoryEntry parentEntry = entry.getParentStory().getStoryEntry();
                if (parentEntry.hasAttachment()) {
                    textView.setText(parentEntry.attachment.getTitle());
                } else {
                    String title = "";
                    if (!TextUtils.isEmpty(entry.getParentTitle())) {
                        title = entry.getParentTitle();
                    }
                    // Only the first space becomes a line break, so "Story title" shows as two
                    // lines.
                    textView.setText(title.replaceFirst(" ", "\n"));
                }
                textView.setVisibility(View.VISIBLE);
                fetchStatusView.setVisibility(View.VISIBLE);
                iconView.setVisibility(View.GONE);
                statusTextView.setVisibility(View.GONE);
            }
            // Only a visible card notifies the story view; hiding it does not.
            if (storyView != null) {
                storyView.updateParentView();
            }
        } else {
            setVisibility(View.GONE);
        }
    }

    /**
     * Holds at most one container, built from the parent owner and entry; empty when the parent is
     * missing.
     */
    private ArrayList<StoriesContainer> getParentAsStoriesContainer() {
        ArrayList<StoriesContainer> result = new ArrayList<>();
        if (entry.getParentStory() != null) {
            result.add(new SimpleStoriesContainer(entry.getParentStory().getOwner(), entry.getParentStory().getStoryEntry()));
        }
        return result;
    }

    /**
     * Redraws only when the change alters the merged state, e.g. fetch Success while the preview
     * is still Initial leaves the merged state Initial and draws nothing.
     */
    private void setFetchParentStoryState(State newstate) {
        logState("setFetchParentStoryState to " + newstate);
        final State previousResultState = getCurrentState();
        fetchState = newstate;
        if (getCurrentState() != previousResultState) {
            refreshState();
        }
    }

    private void setLoadParentStoryImagePreviewState(State newstate) {
        logState("setLoadParentStoryImagePreviewState to " + newstate);
        final State previousResultState = getCurrentState();
        imagePreviewState = newstate;
        if (getCurrentState() != previousResultState) {
            refreshState();
        }
    }

    /**
     * A new entry resets both stages to Initial first; the image is cleared and the fetch
     * restarted on every call, even for the same entry.
     */
    public void bind(StoryEntry entry) {
        if (this.entry != entry) {
            this.entry = entry;
            logState("Bind to childEntry");
            setLoadParentStoryImagePreviewState(State.Initial);
            setFetchParentStoryState(State.Initial);
        }
        imageView.clear();
        fetchParentStory(true);
    }

    /**
     * Fills the blank Failure layout with the failed icon and text, and only when isInner is
     * false; in other states it does nothing.
     */
    public void setFailureVisible(boolean isInner) {
        if (getCurrentState() == State.Failure && !isInner) {
            iconView.setImageResource(R.drawable.ic_story_failed_28);
            statusTextView.setText(R.string.story_parent_failed);
            iconView.setVisibility(View.VISIBLE);
            statusTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True only for a non-null reply story that reports a parent.
     */
    public boolean hasParentStory() {
        return entry != null
                && entry.isReplyStory()
                && entry.hasParentStory();
    }

    /**
     * Priority when the stages differ: both Success gives Success, then InitialLoading, Loading,
     * Failure, else Initial; e.g. fetch Failure with preview Loading yields Loading, and fetch
     * Success with preview Failure yields Failure.
     */
    public State getCurrentState() {
        // Есть иконка и заголовок у родителя (или стори-ответ недоступен) и загружена предпросмотрная картинка
        if (fetchState == State.Success && imagePreviewState == State.Success) {
            return State.Success;
        } else if (
                fetchState == State.InitialLoading || imagePreviewState == State.InitialLoading
                ) {
            return State.InitialLoading;
        } else if (
                fetchState == State.Loading || imagePreviewState == State.Loading
                ) {
            return State.Loading;
        } else if (
                fetchState == State.Failure || imagePreviewState == State.Failure
                ) {
            return State.Failure;
        } else {
            return State.Initial;
        }
    }

    @Override
    protected void onMeasure(int wms, int hms) {
        // With fixedSize the parent's specs are ignored and the card is measured exactly at
        // computeSize's values.
        if (fixedSize) {
            super.onMeasure(
                    View.MeasureSpec.makeMeasureSpec(measuredWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(measuredHeight, View.MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(wms, hms);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) return false;
        // Only a single-finger press shrinks the card to 95%; lifting or cancelling restores full
        // scale, each over 300 ms with a fast-out-slow-in curve.
        if ((event.getActionMasked() == MotionEvent.ACTION_DOWN || event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) && event.getPointerCount() == 1) {
            animator = animate().scaleX(0.95f).scaleY(0.95f);
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            animator = animate().scaleX(1.0f).scaleY(1.0f);
        }
        if (animator != null) {
            animator.setInterpolator(new FastOutSlowInInterpolator()).setDuration(300);
            animator.start();
        }
        return super.onTouchEvent(event);
    }
}
