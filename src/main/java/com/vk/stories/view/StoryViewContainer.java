/*
 * Runs a horizontal pager of story pages, one for each container, plus a final page offering to
 * publish a story when the source type is LIST. The adapter builds a page when the pager needs it
 * and keeps it in a sparse map by position. Every broadcast reaches the pages only through
 * forEach: page-change callbacks, story and upload events from the controller's notification
 * center, keyboard changes and lifecycle calls are each wrapped in a ContractAction and applied to
 * each page held at that moment. Listeners are added when the view is attached to the window and
 * removed when it is detached, and the pages are destroyed at detach. Page moves, closing and
 * analytics go out through the Host.
 */
package com.vk.stories.view;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalsaza.lite.data.Analytics;
import com.vk.attachpicker.fragment.StoryReporter;
import com.vk.core.vc.KeyboardController;
import com.vk.dto.stories.model.StoriesContainer;
import com.vk.dto.stories.model.StoryEntry;
import com.vk.dto.stories.model.StoryViewAction;
import com.vk.stories.PublishStoryView;
import com.vk.stories.StoriesController;
import com.vk.stories.events.StoryAppUpdateEvent;

import java.util.List;

import app.core.events.NotificationCenter;
import app.core.events.listeners.NotificationListener;

/**
 * The viewer's pager: a page (StoryView) for each container, and after them, in the feed's viewer,
 * the end page that offers a story of one's own (PublishStoryView). It hands the stories' events and
 * the pager's moves to every page it holds.
 */
public class StoryViewContainer extends FrameLayout implements StoryView.ActivityStarter, KeyboardController.KeyboardStateListener {

    /** Something each page is told. */
    public interface ContractAction {
        void applyTo(BaseStoryViewContract contract);
    }

    /** What the viewer's dialog learns of its pager. */
    public interface Host {
        /** The page on screen shows this story of the container. */
        void onStoryShown(StoriesContainer container, StoryEntry story);

        void onStoryAction(String action);

        void startActivityForResult(Intent intent, int requestCode);

        void close();
    }

    /**
     * Read by the adapter for its count and pages, and by getStoryTitle; the pager's page count is
     * derived from its size.
     */
    private final List<StoriesContainer> containers;
    private final StoriesController.SourceType sourceType;
    private final String ref;
    private final Host host;
    private final ViewPager pager;
    /**
     * Holds only the pages the adapter has built and not yet destroyed, keyed by pager position,
     * so forEach reaches those pages and never a page that was never built.
     */
    private final SparseArray<BaseStoryView> pages = new SparseArray<>();
    /**
     * The order matters: entries 0 to 5 are paired by index with the six event codes in
     * onAttachedToWindow, and the seventh entry receives the whole range of upload codes.
     */
    private final NotificationListener[] listeners = {
            new ContainerStoryStateListener(this), new ContainerGroupEventListener(this), new ContainerStoryUpdateListener(this),
            new ContainerStoryEntryListener(this), new ContainerStoryLoadListener(this), new ContainerAppUpdateListener(this),
            new ContainerPassthroughListener(this)
    };
    /**
     * Pager position of the page last selected; it starts at startPage and is updated in
     * onPageSelected before the move is broadcast.
     */
    private int current;

    public StoryViewContainer(Context context, List<StoriesContainer> containers, int startPage, int startIndex,
                              StoriesController.SourceType sourceType, String ref, Host host) {
        super(context);
        this.containers = containers;
        this.sourceType = sourceType;
        this.ref = ref;
        this.host = host;
        this.current = startPage;
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Only the LIST source gets the extra publish page after the containers.
        boolean withEndPage = sourceType == StoriesController.SourceType.LIST;
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // For example, with 3 containers and source LIST there are 4 pages, and position 3
                // is the publish page.
                return containers.size() + (withEndPage ? 1 : 0);
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup parent, int position) {
                BaseStoryView page;
                // Passes the touch to the page held at this position, then returns false so the
                // event is not consumed and the view's own touch handling still runs.
                View.OnTouchListener touch = (v, event) -> {
                    pages.get(position).onTouch(v, event);
                    return false;
                };
                if (position < containers.size()) {
                    StoriesContainer container = containers.get(position);
                    // The page the viewer opens on starts at startIndex; any other page starts at
                    // its first unseen story.
                    page = new StoryView(getContext(), container, StoryViewContainer.this, touch, position == startPage, sourceType,
                            position, position == startPage ? startIndex : firstNotSeen(container));
                } else {
                    // The publish page comes after the last container, so position - 1 is the last
                    // container's index.
                    page = new PublishStoryView(getContext(), containers.get(position - 1), StoryViewContainer.this, touch, sourceType, position);
                }
                // Only the start page is marked as opened; pages built later are marked as paged.
                page.setPreloadSource(position == startPage ? StoryReporter.PreloadSource.OPENED : StoryReporter.PreloadSource.PAGED);
                pages.put(position, page);
                parent.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup parent, int position, @NonNull Object object) {
                BaseStoryView page = (BaseStoryView) object;
                page.onDestroy();
                // Removing the page here keeps forEach from reaching a destroyed page.
                pages.remove(position);
                parent.removeView(page);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }
        });
        // Jumps to the start page without animation before the listener below is added, so this
        // first selection is not broadcast as a move.
        pager.setCurrentItem(startPage, false);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The offset is nonzero only while a swipe is in progress; see dispatchFloatValue.
                forEach(new FloatViewAction(positionOffset));
            }

            @Override
            public void onPageSelected(int position) {
                // Saves the old position so the page being left can be told to stop.
                int from = current;
                current = position;
                forEach(new ContainerIndexRangeAction(from, position));
            }
        });
    }

    /**
     * Returns the index of the first story not yet seen. It returns 0 when every story is seen or
     * the list is empty. For example, with the seen flags [true, true, false] it returns 2.
     */
    private static int firstNotSeen(StoriesContainer container) {
        for (int i = 0; i < container.storyEntries.size(); i++) {
            if (!container.storyEntries.get(i).seen) return i;
        }
        return 0;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        NotificationCenter center = StoriesController.getNotificationCenter();
        int[] events = {StoriesController.EVENT_STORY_DELETED, StoriesController.EVENT_STORIES_HIDDEN, StoriesController.EVENT_STORY_UPDATED,
                StoriesController.EVENT_STORY_SEEN, StoriesController.EVENT_STORY_LOADED, StoriesController.EVENT_APP_UPDATE};
        // Pairs events[i] with listeners[i]; this works only while both arrays keep the same
        // order.
        for (int i = 0; i < events.length; i++) center.addListener(events[i], listeners[i]);
        // Registers the seventh listener once for every code from UPLOAD_STARTED through
        // UPLOAD_FAILED inclusive.
        for (int event = StoriesController.EVENT_UPLOAD_STARTED; event <= StoriesController.EVENT_UPLOAD_FAILED; event++) {
            center.addListener(event, listeners[events.length]);
        }
        KeyboardController.instance.addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters the same listener objects that were added on attach.
        for (NotificationListener listener : listeners) StoriesController.getNotificationCenter().removeListener(listener);
        KeyboardController.instance.removeListener(this);
        // Destroys the pages still held when the view leaves the window.
        forEach(ContractDestroyCaller.INSTANCE);
        super.onDetachedFromWindow();
    }

    public void forEach(ContractAction action) {
        // Iterates by index in the sparse array, so the pages are visited in order of position.
        for (int i = 0; i < pages.size(); i++) action.applyTo(pages.valueAt(i));
    }

    public void onPause() {
        forEach(ContractPauseCaller.INSTANCE);
    }

    public void onResume() {
        forEach(ContractResumeCaller.INSTANCE);
    }

    public void onStop() {
        forEach(ContractStopCaller.INSTANCE);
    }

    @Override
    public void onKeyboardVisible(int height) {
        forEach(new ContainerBoolAction(true));
    }

    @Override
    public void onKeyboardHidden() {
        forEach(new ContainerBoolAction(false));
    }

    public void onStoryStateChange(int event, int subEvent, StoriesController.StoryStatePayload payload) {
        forEach(new ContainerStoryStateChangeAction(payload));
    }

    public void onGroupEvent(int event, int subEvent, StoriesController.StoryGroupPayload payload) {
        forEach(new ContainerGroupAction(payload));
    }

    public void onStoryUpdate(int event, int subEvent, StoriesController.StoryStatePayload payload) {
        forEach(new ContainerStoryStateUpdateAction(payload));
    }

    public void onStoryEntryEvent(int event, int subEvent, StoryEntry entry) {
        forEach(new ContainerEntryAction(entry));
    }

    public void onStoryLoad(int event, int subEvent, StoriesController.StoryStatePayload payload) {
        forEach(new ContainerStoryStateAction(payload));
    }

    public void onAppUpdate(int event, int subEvent, StoryAppUpdateEvent appUpdate) {
        forEach(new ContainerAppUpdateAction(appUpdate));
    }

    /** The uploads' events, by their code. */
    public void onEvent(int event, int subEvent, Object payload) {
        // The cast assumes every code in the upload range carries an UploadTask; any other payload
        // throws ClassCastException.
        StoriesController.UploadTask task = (StoriesController.UploadTask) payload;
        forEach(contract -> {
            // Any code other than started, progress or done is treated as a failure.
            if (event == StoriesController.EVENT_UPLOAD_STARTED) contract.onUploadStarted(task);
            else if (event == StoriesController.EVENT_UPLOAD_PROGRESS) contract.setUploadProgress(task);
            else if (event == StoriesController.EVENT_UPLOAD_DONE) contract.setUploadDone(task);
            else contract.setUploadFailed(task);
        });
    }

    public static void dispatchStoryStateChange(StoriesController.StoryStatePayload payload, BaseStoryViewContract contract) {
        contract.onStoryDeleted(payload.storyId, payload.ownerId);
    }

    public static void dispatchGroup(StoriesController.StoryGroupPayload payload, BaseStoryViewContract contract) {
        contract.onStoryHidden(0, payload.ownerId);
    }

    public static void dispatchStoryStateUpdate(StoriesController.StoryStatePayload payload, BaseStoryViewContract contract) {
        contract.onStoryUpdated(payload.storyId, payload.ownerId);
    }

    public static void dispatchEntry(StoryEntry entry, BaseStoryViewContract contract) {
        contract.onStoryEntryChanged(entry);
    }

    /** A story published meanwhile: the pages of its owner show its state. */
    public static void dispatchStoryState(StoriesController.StoryStatePayload payload, BaseStoryViewContract contract) {
        contract.onStoryInfoChanged(new StoriesController.StoryInfo(payload.ownerId, payload.storyId));
    }

    public static void dispatchAppUpdate(StoryAppUpdateEvent event, BaseStoryViewContract contract) {
        contract.onStoryUpdated(event.storyId, event.ownerId);
    }

    public static void dispatchFlag(boolean keyboardShown, BaseStoryViewContract contract) {
        if (keyboardShown) contract.onKeyboardShown();
        else contract.onKeyboardHidden();
    }

    /** The pager went from one page to another: the one left stops, the one come to plays. */
    public static void dispatchIndexRange(int from, int to, BaseStoryViewContract contract) {
        // For a move from 2 to 3, page 2 is set inactive and page 3 active, and other pages get no
        // call. When from equals to, only that page is set active.
        if (contract.getPosition() == from && from != to) contract.setActive(false);
        else if (contract.getPosition() == to) contract.setActive(true);
    }

    /** While a swipe between pages is under way, the pages hold their progress. */
    public static void dispatchFloatValue(float offset, BaseStoryViewContract contract) {
        // When the swipe settles, onPageScrolled reports an offset of 0, so every page resumes.
        if (offset != 0f) contract.pauseProgress();
        else contract.resumeProgress();
    }

    public Analytics.EventBuilder buildActionEvent(StoryViewAction action, Analytics.EventBuilder builder) {
        // Enum names are lowercased, so the source LIST is sent as "list".
        return builder.addParam("action", action.name().toLowerCase()).addParam("source", sourceType.name().toLowerCase()).addParam("ref", ref);
    }

    // The pages' host.

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        host.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onResult(Object result) {
    }

    @Override
    public void onClose() {
        // Moves on to the next page, which may be the publish page; on the last page it closes the
        // viewer.
        if (canGoNext()) pager.setCurrentItem(current + 1, true);
        else host.close();
    }

    @Override
    public boolean canGoNext() {
        // The count includes the publish page. For example, with 3 containers and source LIST the
        // count is 4, so at current 2 it returns true and at current 3 it returns false.
        return current + 1 < pager.getAdapter().getCount();
    }

    @Override
    public boolean canGoPrevious() {
        return current > 0;
    }

    @Override
    public void finish() {
        host.close();
    }

    @Override
    public int getCurrentIdlePagerPosition() {
        return current;
    }

    @Override
    public void onStoryShown() {
        // Returns nothing when the page at current has not been built yet; pages that report
        // static content are not passed to the host.
        BaseStoryView page = pages.get(current);
        if (page != null && !page.isStaticContent()) host.onStoryShown(page.storiesContainer, page.getCurrentStory());
    }

    @Override
    public String getRef() {
        return ref;
    }

    @Override
    public void onContainerChanged(StoriesContainer container) {
    }

    @Override
    public void onTransitionStarted(StoryView.SourceTransitionStory story) {
    }

    @Override
    public void onTransitionFinished(StoryView.SourceTransitionStory story) {
    }

    @Override
    public String getStoryTitle(int position) {
        // The publish page's position is past the containers, so it gets an empty title.
        return position < containers.size() ? containers.get(position).getOwnerName() : "";
    }

    /**
     * Sends the stories_view_action analytics event with the action, source and ref, then forwards
     * the action to the host. StoryViewAction.valueOf throws IllegalArgumentException if the
     * string is not one of the enum's constant names.
     */
    @Override
    public void onStoryAction(int position, String action) {
        ((Analytics.EventBuilder) new ContainerActionAnalytics(this, StoryViewAction.valueOf(action)).invoke(Analytics.event("stories_view_action"))).send();
        host.onStoryAction(action);
    }
}
