/*
 * Plays one container's stories as a page of the viewer. refresh binds the story at index to the
 * views and starts loading its image. A linear animator from 0 to 1 drives the progress bar for
 * the story's duration, and reaching its end moves to the next story. The active and loading
 * flags, and any open dialog, decide whether that timer runs: it starts only while the page is
 * active, after the image has loaded or failed. Taps, holds, window focus and the keyboard pause,
 * resume or turn the story, while the buttons open menus, dialogs or screens and report actions to
 * the host.
 */
package com.vk.stories.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.dalsaza.lite.R;
import com.vk.api.stories.StoriesBanOwner;
import com.vk.api.stories.StoriesDelete;
import com.vk.attachpicker.fragment.StoryReporter;
import com.vk.bridges.SharingBridge;
import com.vk.common.functions.ResultCallback;
import com.vk.core.util.ToastUtils;
import com.vk.dto.stories.model.CommunityGroupedStoriesContainer;
import com.vk.dto.stories.model.StoriesContainer;
import com.vk.dto.stories.model.StoryEntry;
import com.vk.dto.stories.model.StoryOwner;
import com.vk.dto.stories.model.StoryViewAction;
import com.vk.dto.stories.model.clickable.ClickablePoint;
import com.vk.dto.stories.model.clickable.ClickablePoll;
import com.vk.dto.stories.model.clickable.ClickableQuestion;
import com.vk.dto.stories.model.clickable.ClickableSticker;
import com.vk.dto.stories.model.clickable.ClickableStickers;
import com.vk.im.ui.components.msg_send.recording.AudioRecordComponent;
import com.vk.metrics.eventtracking.VkTracker;
import com.vk.imageloader.view.VKImageView;
import com.vk.profile.ui.BaseProfileFragment;
import com.vk.stories.StoriesController;
import com.vk.stories.StoryParentView;
import com.vk.stat.scheme.SchemeStat;
import com.vk.stat.scheme.SchemeStatEx;
import com.vk.stories.analytics.StoryPositionInfo;
import com.vk.stories.analytics.StoryViewAnalyticsParams;
import com.vk.stories.message.StorySendMessageAnalyticsTracker;
import com.vk.stories.message.StorySendMessageDelegate;
import com.vk.stories.message.StorySendMessageDialog;
import com.vk.stories.message.StorySendMessageInfo;
import com.vk.stories.message.StorySendMessagePresenter;
import com.vk.stickers.Stickers;
import com.vk.toggle.FeatureManager;
import com.vk.toggle.Features;
import com.vk.stories.view.question.StoryViewAskQuestionDialog;
import com.vk.stories.view.question.StoryViewAskQuestionPresenter;
import com.vk.webapp.fragments.ReportFragment;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * The viewer's page of one owner's stories: it plays them one after another with its progress line
 * (a photo for five seconds, a video for its length), a tap on the left third goes back, elsewhere
 * on; the header names the author, the bottom row holds the replies' and views' counters.
 */
public class StoryView extends BaseStoryView {
    /**
     * A photo, or a video whose duration is not positive, plays for this long.
     */
    private static final int PHOTO_DURATION_MS = 5000;

    /** What a page asks of the viewer that hosts it. */
    public interface ActivityStarter {
        void startActivityForResult(Intent intent, int requestCode);

        void onResult(Object result);

        /** The page played its last story: the viewer goes on to the next page or closes. */
        void onClose();

        boolean canGoNext();

        boolean canGoPrevious();

        /** Closes the viewer. */
        void finish();

        int getCurrentIdlePagerPosition();

        void onStoryShown();

        String getRef();

        void onContainerChanged(StoriesContainer container);

        void onTransitionStarted(SourceTransitionStory story);

        void onTransitionFinished(SourceTransitionStory story);

        String getStoryTitle(int position);

        /** A page reports what the user did (a StoryViewAction's name). */
        void onStoryAction(int position, String action);
    }

    /** The story a viewer opens from or goes back to, as its transition names it. */
    public static class SourceTransitionStory {
        public final String uniqueId;

        public SourceTransitionStory(String uniqueId) {
            this.uniqueId = uniqueId;
        }
    }

    /** Runs the item picked in the page's menu; its Cancel button only closes it. */
    public static class DialogChoiceHandler {
        /**
         * Kept in the same order as the menu titles, so the item at position which runs
         * actions[which].
         */
        private final List<Runnable> actions;

        DialogChoiceHandler(List<Runnable> actions) {
            this.actions = actions;
        }

        public void onDialogClick(DialogInterface dialog, int which) {
            actions.get(which).run();
        }

        public static void onDialogButtonClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    }

    /** Takes the taps of the page's two halves. */
    public interface ViewClickHandler {
        void handleClick(View view);
    }

    private final VKImageView imageView;
    private final VKImageView avatarView;
    private final TextView authorView;
    private final TextView timeView;
    private final View viewersView;
    private final View replyView;
    private final View sendView;
    private final View controlsView;
    private final View bottomView;
    @Nullable
    private final StoryParentView parentStoryView;
    /**
     * Each delegate is built on its first getValue and is cast to its type where it is used, in
     * replies() and onStickerTap.
     */
    private final Lazy<Object> repliesDelegate = LazyKt.lazy(new StoryViewValueSupplier(this));
    private final Lazy<Object> pollDelegate = LazyKt.lazy(new StoryViewValueFactory(this));
    /**
     * Read through getValue and cast to View at each use.
     */
    private final Lazy<Object> progressBar;
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * One animator serves every story of the page; startStory resets its duration before each run.
     */
    private final ValueAnimator timer = ValueAnimator.ofFloat(0f, 1f);
    /**
     * Position of the shown story in storiesContainer.storyEntries. The constructor and
     * onStoryDeleted keep it within the list's bounds.
     */
    private int index;
    /**
     * Set by setActive. The load callbacks, resumeProgress and restartStory start the timer only
     * while it is true.
     */
    private boolean active;
    /**
     * True from refresh until the image load succeeds or fails. Meanwhile onShow shows the loading
     * circle instead of starting the timer.
     */
    private boolean loading;
    @Nullable
    private StoryReporter.PreloadSource preloadSource;

    /**
     * Inflates the page, wires its listeners, sizes the bar to the story count and binds the
     * starting story. Playback waits for setActive.
     */
    public StoryView(Context context, StoriesContainer container, @Nullable ActivityStarter starter, View.OnTouchListener touchListener,
                     boolean isCurrent, StoriesController.SourceType sourceType, int position, int startIndex) {
        super(context, container, starter, touchListener, isCurrent, sourceType, position);
        LayoutInflater.from(context).inflate(R.layout.story_view, this);
        imageView = findViewById(R.id.story_view_image);
        progressView = findViewById(R.id.story_view_progress);
        avatarView = findViewById(R.id.story_view_avatar);
        authorView = findViewById(R.id.story_view_author);
        timeView = findViewById(R.id.story_view_time);
        viewersView = findViewById(R.id.story_view_viewers);
        replyView = findViewById(R.id.story_view_reply);
        sendView = findViewById(R.id.story_view_send);
        controlsView = findViewById(R.id.story_view_controls);
        bottomView = findViewById(R.id.story_view_bottom);
        parentStoryView = findViewById(R.id.story_view_parent);
        progressBar = LazyKt.lazy(new ViewReturningFunction(findViewById(R.id.story_view_loading)));
        parentStoryView.storyView = this;
        // A tap that ends a hold is swallowed and clears the flag. Otherwise a sticker zone under
        // the finger takes the tap first; failing that, the previous half goes back and any other
        // view goes forward.
        ViewClickHandler halves = view -> {
            if (held) held = false;
            else if (onStickerTap()) return;
            else if (view.getId() == R.id.story_view_previous) previousStory();
            else nextStory();
        };
        findViewById(R.id.story_view_previous).setOnClickListener(new ViewClickForwarder(halves));
        findViewById(R.id.story_view_next).setOnClickListener(new ViewClickForwarder(halves));
        findViewById(R.id.story_view_close).setOnClickListener(new StoryViewCloseClickListener(this));
        findViewById(R.id.story_view_more).setOnClickListener(new StoryViewMoreClickListener(this));
        findViewById(R.id.story_view_share).setOnClickListener(new StoryViewShareClickListener(this));
        avatarView.setOnClickListener(new StoryViewAuthorClickListener(this));
        authorView.setOnClickListener(new StoryViewAuthorClickListener(this));
        viewersView.setOnClickListener(new StoryViewViewersClickListener(this));
        replyView.setOnClickListener(new StoryViewReplyClickListener(this));
        sendView.setOnClickListener(new StoryViewSendClickListener(this));
        // The host's touch listener sees the same touches as the click listeners on these two
        // halves.
        findViewById(R.id.story_view_previous).setOnTouchListener(touchListener);
        findViewById(R.id.story_view_next).setOnTouchListener(touchListener);
        progressView.setSectionCount(container.storyEntries.size());
        timer.setInterpolator(new LinearInterpolator());
        // Each animation frame pushes its value, from 0 to 1, to the current bar.
        timer.addUpdateListener(animation -> progressView.setProgress((float) animation.getAnimatedValue()));
        timer.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Android also calls onAnimationEnd after cancel(). Only a run that reached
                // fraction 1 moves on, so the cancels in startStory, stopStory and onShow do not
                // skip a story.
                if (timer.getAnimatedFraction() >= 1f) nextStory();
            }
        });
        // Clamps the requested start: startIndex 7 on a page of 3 stories gives 2, −1 gives 0, and
        // an empty list gives max(0, −1) = 0.
        index = Math.max(0, Math.min(startIndex, container.storyEntries.size() - 1));
        refresh();
    }

    /** The replies' delegate, made on first use. */
    public static Object supplyValue(StoryView storyView) {
        return new StoryViewRepliesAndViewersDelegate(storyView);
    }

    /** The loading circle, shown from its first use. */
    public static void prepareView(@Nullable View view) {
        if (view != null) view.setVisibility(View.VISIBLE);
    }

    /** The poll sticker's delegate, made on first use. */
    public Object createValue() {
        return new StoryViewPollDelegate(this);
    }

    /** Where the last finger went down on the page. */
    private float tapX, tapY;

    /** A tap on a tappable zone (the picture stands for the canvas that its points are on) goes to the zone's delegate: a poll's, or a question's dialog. */
    private boolean onStickerTap() {
        StoryEntry entry = getCurrentStory();
        ClickableStickers stickers = entry != null ? entry.clickableStickers : null;
        // Without stickers, or before layout gives the page a size (which would divide by zero),
        // the tap is left to turn the story.
        if (stickers == null || getWidth() == 0 || getHeight() == 0) return false;
        // Maps the tap from view pixels to the stickers' canvas units: on a 1080 px wide page with
        // a 540-unit canvas, a tap at x 600 becomes 300.
        float x = tapX * stickers.getCanvasWidth() / getWidth();
        float y = tapY * stickers.getCanvasHeight() / getHeight();
        // The first zone in list order that contains the point wins, whether it is a poll or a
        // question.
        for (ClickableSticker sticker : stickers.getStickers()) {
            if (sticker instanceof ClickablePoll && contains(((ClickablePoll) sticker).getPoints(), x, y)) {
                return ((StoryViewPollDelegate) pollDelegate.getValue()).onStickerClick((ClickablePoll) sticker);
            }
            if (sticker instanceof ClickableQuestion && contains(((ClickableQuestion) sticker).getPoints(), x, y)) {
                // A new question dialog is built for each such tap and bound to the current story
                // before it handles the sticker.
                StoryViewAskQuestionPresenter presenter = new StoryViewAskQuestionDialog(getContext(), this).getPresenter();
                presenter.setStoryEntry(entry);
                return presenter.onStickerClick((ClickableQuestion) sticker);
            }
        }
        return false;
    }

    /** Whether the point lies within the zone's corners (their bounds). */
    private static boolean contains(List<ClickablePoint> points, float x, float y) {
        // Starting from inverted extremes lets the first point set every bound. With no points,
        // left stays above right, so nothing matches.
        float left = Float.MAX_VALUE, top = Float.MAX_VALUE, right = -Float.MAX_VALUE, bottom = -Float.MAX_VALUE;
        for (ClickablePoint point : points) {
            left = Math.min(left, point.getX());
            right = Math.max(right, point.getX());
            top = Math.min(top, point.getY());
            bottom = Math.max(bottom, point.getY());
        }
        // The bounds are inclusive: with corners (10,10) and (50,30), the point (50,20) lies
        // inside.
        return x >= left && x <= right && y >= top && y <= bottom;
    }

    private StoryViewRepliesAndViewersDelegate replies() {
        return (StoryViewRepliesAndViewersDelegate) repliesDelegate.getValue();
    }

    @Nullable
    public StoryParentView getParentStoryView() {
        return parentStoryView;
    }

    @Nullable
    @Override
    public StoryEntry getCurrentStory() {
        // Null only for an empty list; otherwise index must already be in range.
        return storiesContainer.storyEntries.isEmpty() ? null : storiesContainer.storyEntries.get(index);
    }

    /** The owner of the story shown: a grouped page holds several communities'. */
    private StoryOwner currentOwner() {
        StoryEntry entry = getCurrentStory();
        // The first inner container whose owner id matches the story's owner supplies the owner.
        // Any other container, or no match, falls back to the page's own owner.
        if (entry != null && storiesContainer instanceof CommunityGroupedStoriesContainer) {
            for (StoriesContainer inner : ((CommunityGroupedStoriesContainer) storiesContainer).getContainers()) {
                if (inner.getOwnerId() == entry.ownerId) return inner.owner;
            }
        }
        return storiesContainer.owner;
    }

    /** Shows the current story: its picture, author, age, counters and the story it answers. */
    public void refresh() {
        StoryEntry entry = getCurrentStory();
        if (entry == null) return;
        StoryOwner owner = currentOwner();
        // The bar is reset to the current section at zero before any run of the timer.
        progressView.setCurrentSection(index);
        progressView.setProgress(0f);
        avatarView.load(owner.userProfile.photo);
        authorView.setText(owner.userProfile.fullName);
        // The story's date is in seconds, hence the ×1000 for milliseconds.
        timeView.setText(DateUtils.getRelativeTimeSpanString(entry.date * 1000L));
        // Set before the load starts, so an onShow that comes first waits for the callback rather
        // than timing a blank image.
        loading = true;
        imageView.setOnLoadCallback(new com.vk.imageloader.OnLoadCallback() {
            @Override
            public void onSuccess(int width, int height) {
                loading = false;
                ((View) progressBar.getValue()).setVisibility(View.GONE);
                if (active) startStory();
            }

            @Override
            public void onFailure() {
                // A failed load still starts the story, so a broken image does not stall the page.
                loading = false;
                ((View) progressBar.getValue()).setVisibility(View.GONE);
                if (active) startStory();
            }
        });
        imageView.load(entry.getImageUrl(false));
        // Viewers are shown only on one's own page; the reply button is shown only on others'
        // stories whose owner id is positive.
        boolean mine = storiesContainer.isMine();
        viewersView.setVisibility(mine ? View.VISIBLE : View.GONE);
        replyView.setVisibility(!mine && entry.ownerId > 0 ? View.VISIBLE : View.GONE);
        replies().updateRepliesView();
        parentStoryView.bind(entry);
    }

    public void updateParentView() {
        parentStoryView.setFailureVisible(false);
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
        if (active) {
            onShow();
        } else {
            onHide();
        }
    }

    @Override
    public void onShow() {
        StoryEntry entry = getCurrentStory();
        if (entry == null) return;
        // Each show, including the one after nextStory or previousStory, marks the story seen and
        // reports it to the tracker and the host.
        StoriesController.markSeen(entry);
        VkTracker.trackEvent("stories_story_shown", "owner_id", entry.ownerId, "preload", String.valueOf(preloadSource));
        if (activityStarter != null) activityStarter.onStoryShown();
        // While the image is still loading, the old run is cancelled and the circle is shown. The
        // load callback starts the story if the page is still active by then.
        if (!loading) startStory();
        else {
            timer.cancel();
            ((View) progressBar.getValue()).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onHide() {
        stopStory();
    }

    @Override
    public void startStory() {
        // No run starts while the page has a dialog open. Otherwise each start begins at zero with
        // the current story's duration.
        if (currentDialog != null) return;
        timer.cancel();
        timer.setDuration(getStoryDurationMilliseconds());
        timer.start();
    }

    @Override
    public void stopStory() {
        timer.cancel();
    }

    @Override
    public void nextStory() {
        // From the last story the host is told to move on, and without a host nothing happens.
        if (index + 1 < storiesContainer.storyEntries.size()) {
            index++;
            refresh();
            onShow();
        } else if (activityStarter != null) {
            timer.cancel();
            activityStarter.onClose();
        }
    }

    @Override
    public void previousStory() {
        if (index > 0) {
            index--;
            refresh();
            onShow();
        } else {
            // On the first story, going back restarts it instead.
            restartStory();
        }
    }

    @Override
    public void restartStory() {
        progressView.setProgress(0f);
        // An inactive page only resets the bar; its next show starts the timer.
        if (active) startStory();
    }

    @Override
    public void refreshStory() {
        refresh();
    }

    @Override
    public float getCurrentProgress() {
        return timer.getAnimatedFraction();
    }

    @Override
    public long getCurrentTime() {
        // Elapsed time is taken from the animator's fraction: 0.4 of a 15 s video is 6000 ms.
        return (long) (timer.getAnimatedFraction() * getStoryDurationMilliseconds());
    }

    @Override
    public int getStoryDurationMilliseconds() {
        StoryEntry entry = getCurrentStory();
        // A video's duration is in seconds, so a 12 s video runs 12000 ms.
        return entry != null && entry.isVideo() && entry.video.duration > 0 ? entry.video.duration * 1000 : PHOTO_DURATION_MS;
    }

    @Override
    public boolean isStaticContent() {
        return false;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void pauseProgress() {
        timer.pause();
    }

    @Override
    public void resumeProgress() {
        // An inactive page does not resume. A paused run continues where it stopped, and a run
        // that is not started begins afresh once the image is in.
        if (!active) return;
        if (timer.isPaused()) timer.resume();
        else if (!timer.isStarted() && !loading) startStory();
    }

    @Override
    public void onPause() {
        pauseProgress();
    }

    /** A sheet over the viewer (a poll's) holds the story until it goes. */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) resumeProgress();
        else pauseProgress();
    }

    @Override
    public void onResume() {
        resumeProgress();
    }

    @Override
    public void onDismiss() {
        // Dismissing the page releases its timer and pending requests.
        release();
    }

    @Override
    public void release() {
        // Disposing the pending delete or ban requests also drops their result callbacks.
        timer.cancel();
        disposables.clear();
    }

    @Override
    public void showControls() {
        controlsView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideControls() {
        controlsView.setVisibility(View.INVISIBLE);
    }

    /**
     * Kept as one field so that the same Runnable posted on touch-down can be removed on lift.
     */
    private final Runnable hideControls = this::hideControls;
    /** The finger that lifts held the page (its controls hid): its tap does not turn the story. */
    private boolean held;

    /** Keeps the progress while a finger holds the page; held longer, the controls hide until it lets go. */
    @Override
    public void onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Adds the touched child's offset so the point is in page coordinates, as onStickerTap
            // expects.
            tapX = v.getLeft() + event.getX();
            tapY = v.getTop() + event.getY();
            pauseProgress();
            // After 500 ms of holding, the controls hide; a quick tap lifts first and removes this
            // callback.
            postDelayed(hideControls, 500);
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            removeCallbacks(hideControls);
            // Hidden controls mean the finger stayed past 500 ms, so the click that follows is
            // taken as the end of a hold and ignored.
            held = controlsView.getVisibility() != View.VISIBLE;
            showControls();
            resumeProgress();
        }
    }

    @Override
    public void onKeyboardShown() {
        pauseProgress();
    }

    @Override
    public void onKeyboardHidden() {
        resumeProgress();
    }

    @Override
    public void onDialogShown(Dialog dialog) {
        // showDialog holds the progress until the dialog goes.
    }

    @Override
    public void setPreloadSource(StoryReporter.PreloadSource source) {
        preloadSource = source;
    }

    /** The story leaves the page; a page left without stories moves the viewer on. */
    @Override
    public void onStoryDeleted(int storyId, int ownerId) {
        // Only the first entry that matches both ids is removed.
        List<StoryEntry> entries = storiesContainer.storyEntries;
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).id == storyId && entries.get(i).ownerId == ownerId) {
                entries.remove(i);
                // Keeps the same story shown when an earlier one goes, and steps back when the
                // last one goes. With 4 stories at index 3, removing entry 3 leaves 3 entries and
                // index 2, and removing entry 1 also gives index 2. Removing the shown middle
                // story keeps the index, which then shows the next story.
                if (index > i || index == entries.size()) index = Math.max(0, index - 1);
                break;
            }
        }
        if (entries.isEmpty()) {
            // An emptied page asks the host to move on only if it is the one on screen.
            if (active && activityStarter != null) activityStarter.onClose();
            return;
        }
        // The bars shrink to the new count before refresh marks the current section.
        progressView.setSectionCount(entries.size());
        refresh();
        if (active) onShow();
    }

    @Override
    public void onStoryHidden(int storyId, int ownerId) {
        // Matches are collected first because onStoryDeleted removes from the list being scanned.
        // A storyId of 0 matches every story of the owner.
        List<StoryEntry> hidden = new ArrayList<>();
        for (StoryEntry entry : storiesContainer.storyEntries) {
            if (entry.ownerId == ownerId && (storyId == 0 || entry.id == storyId)) hidden.add(entry);
        }
        for (StoryEntry entry : hidden) onStoryDeleted(entry.id, entry.ownerId);
    }

    @Override
    public void onStoryUpdated(int storyId, int ownerId) {
        StoryEntry entry = getCurrentStory();
        // Only the shown story's counters are refreshed here; other stories are bound when refresh
        // reaches them.
        if (entry != null && entry.id == storyId && entry.ownerId == ownerId) replies().updateRepliesView();
    }

    @Override
    public void onStoryEntryChanged(StoryEntry story) {
        onStoryUpdated(story.id, story.ownerId);
    }

    @Override
    public void onStoryInfoChanged(StoriesController.StoryInfo storyInfo) {
        onStoryUpdated(storyInfo.storyId, storyInfo.ownerId);
    }

    @Override
    public void onUploadStarted(StoriesController.UploadTask uploadTask) {
    }

    @Override
    public void setUploadProgress(StoriesController.UploadTask uploadTask) {
    }

    @Override
    public void setUploadDone(StoriesController.UploadTask uploadTask) {
    }

    @Override
    public void setUploadFailed(StoriesController.UploadTask uploadTask) {
    }

    /** The story on the page as the statistics name it: where the viewer was opened from, its place in its container. */
    public StoryViewAnalyticsParams getAnalyticsParams() {
        StoryEntry entry = getCurrentStory();
        long time = System.currentTimeMillis();
        // One timestamp serves both the position info and the params, so the two agree.
        return new StoryViewAnalyticsParams(SchemeStatEx.fromScreen(SchemeStat.EventScreen.STORY_VIEWER), sourceType,
                entry != null ? StoryPositionInfo.create(time, storiesContainer, entry) : null, entry, time);
    }

    public void trackAction(StoryViewAction action) {
        // The host receives the page's position and the action's enum name.
        if (activityStarter != null) activityStarter.onStoryAction(position, action.name());
    }

    public void onCloseClick(View view) {
        // The close button finishes the whole viewer, unlike the end of the last story, which
        // calls onClose.
        if (activityStarter != null) activityStarter.finish();
    }

    public void onAuthorClick(View view) {
        trackAction(StoryViewAction.GO_TO_PROFILE);
        new BaseProfileFragment.Builder(currentOwner().userProfile.uid).open(getContext());
    }

    /** Own stories: delete; others': hide the owner's stories, report. */
    public void onMoreClick(View view) {
        StoryEntry entry = getCurrentStory();
        if (entry == null) return;
        List<String> titles = new ArrayList<>();
        List<Runnable> actions = new ArrayList<>();
        // One's own page offers only deletion. Other pages offer hiding the shown story's owner
        // (the inner owner on a grouped page) and a report.
        if (storiesContainer.isMine()) {
            titles.add(getContext().getString(R.string.story_delete));
            actions.add(() -> deleteStory(entry));
        } else {
            StoryOwner owner = currentOwner();
            titles.add(getContext().getString(R.string.story_hide_owner));
            // The callback's value is ignored; success only shows a toast with the owner's name.
            actions.add(() -> hideOwner(owner, hiddenAt -> ToastUtils.showText(getContext().getString(R.string.story_owner_hidden, owner.userProfile.fullName))));
            titles.add(getContext().getString(R.string.report));
            actions.add(() -> new ReportFragment.Builder().setType("story").setOwnerId(entry.ownerId).open(getContext()));
        }
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setItems(titles.toArray(new String[0]), new DialogClickForwarder(new DialogChoiceHandler(actions)))
                .setNegativeButton(R.string.cancel, DialogClickDelegate.INSTANCE)
                .create();
        showDialog(dialog);
    }

    private void deleteStory(StoryEntry entry) {
        // The request carries a single id. A false result changes nothing, while a true one tracks
        // the action and broadcasts the deletion with the owner and story ids.
        disposables.add(new StoriesDelete(entry.ownerId, new int[]{entry.id}).toUiObservable().subscribe(deleted -> {
            if (!deleted) return;
            trackAction(StoryViewAction.DELETE);
            StoriesController.getNotificationCenter().notify(StoriesController.EVENT_STORY_DELETED,
                    new StoriesController.StoryStatePayload(entry.ownerId, entry.id));
        }, error -> ToastUtils.showToast(R.string.error)));
    }

    /** stories.banOwner: the owner's stories leave the feed and the viewer. */
    private void hideOwner(StoryOwner owner, ResultCallback<Integer> callback) {
        int id = owner.userProfile.uid;
        // The ban result goes through a mapping step before this page's consumer gets it, and
        // errors go to a consumer that shows a toast.
        disposables.add(new StoriesBanOwner(id).toUiObservable()
                .map(new StoryAccessFunction(id, owner.userProfile.fullName))
                .subscribe(new OwnerResultConsumer(this, owner, position, callback), new OwnerErrorConsumer(getContext(), owner)));
    }

    /** Tells every open page that the owner's stories are hidden. */
    public static Boolean mapAccessResult(int id, String name, Boolean hidden) {
        // The flag is passed on unchanged either way; only a true result broadcasts the owner's id
        // and name.
        if (hidden) {
            StoriesController.getNotificationCenter().notify(StoriesController.EVENT_STORIES_HIDDEN, new StoriesController.StoryGroupPayload(id, name));
        }
        return hidden;
    }

    public void onOwnerResult(StoryOwner owner, int position, @Nullable ResultCallback<Integer> callback, Boolean hidden) {
        // Only a successful ban is tracked, and the callback gets the page's position.
        if (!hidden) return;
        trackAction(StoryViewAction.HIDE_OWNER);
        if (callback != null) callback.onResult(position);
    }

    public static void onOwnerError(Context context, StoryOwner owner, Throwable error) {
        // The owner and the error are not shown to the user; every failure gives the same generic
        // toast.
        ToastUtils.showText(context.getString(R.string.error));
    }

    /** Replies to the owner with a text, a sticker or a voice message (while the server allows it), in the dialog over the page. */
    public void onReplyClick(View view) {
        StoryEntry entry = getCurrentStory();
        if (entry == null) return;
        trackAction(StoryViewAction.REPLY);
        StoryViewAnalyticsParams params = getAnalyticsParams();
        // The presenter gets the dialog as its view, a tracker carrying this page's analytics
        // params, sticker lookup and an audio recorder, and then the info naming the owner and the
        // story.
        StorySendMessagePresenter presenter = new StorySendMessagePresenter(new StorySendMessageDelegate());
        StorySendMessageDialog dialog = new StorySendMessageDialog(getContext(), presenter, this);
        StorySendMessageAnalyticsTracker tracker = new StorySendMessageAnalyticsTracker();
        tracker.setAnalyticsParams(params);
        presenter.setView(dialog);
        presenter.setAnalyticsTracker(tracker);
        presenter.setStickersInfoProvider(Stickers.INSTANCE::findDictionaryItem);
        presenter.setAudioRecordComponent(new AudioRecordComponent(getContext()));
        // messages.send takes up to 4096 characters.
        presenter.setInfo(new StorySendMessageInfo(null, 4096, FeatureManager.isEnabled(Features.Type.FEATURE_STORY_VOICE_ANSWER),
                currentOwner().userProfile.uid, entry, null, params.getReferrer(), sourceType, params.getPositionInfo()));
        // Reaction rows are added only while fast reactions are enabled.
        if (StoriesController.areFastReactionsEnabled()) presenter.showReactionRows();
        presenter.trackOpen();
        showDialog(dialog);
    }

    /** The bar of replies, viewers and sharing, hidden while the reply's field is over the page. */
    public void setBottomVisible(boolean visible) {
        // INVISIBLE, unlike GONE, keeps the bar's space, so the rest of the layout does not shift.
        bottomView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /** The story's link to a chat or a wall, on the sharing screen. */
    public void onSendClick(View view) {
        StoryEntry entry = getCurrentStory();
        if (entry == null) return;
        trackAction(StoryViewAction.SHARE);
        SharingBridge.instance().share(getContext(), link(entry), true);
    }

    /** The story's link to another app. */
    public void onShareClick(View view) {
        StoryEntry entry = getCurrentStory();
        if (entry == null) return;
        trackAction(StoryViewAction.SHARE_OUTSIDE);
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link(entry));
        // A chooser with no title makes the user pick the target app.
        getContext().startActivity(Intent.createChooser(send, null));
    }

    private static String link(StoryEntry entry) {
        // Joins the owner id and the story id with an underscore: owner 5 and story 12 end in
        // story5_12, and a negative owner id keeps its minus sign.
        return "https://vk.com/story" + entry.ownerId + "_" + entry.id;
    }

    public void onViewersClick(View view) {
        replies().showRepliesAndViewersDialog();
    }
}
