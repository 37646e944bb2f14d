package com.vk.stories;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import app.core.events.NotificationCenter;
import com.vk.api.base.ApiCallback;
import com.vk.api.sdk.exceptions.VKApiExecutionException;
import com.vk.api.stories.StoriesDelete;
import com.vk.api.stories.StoriesGet;
import com.vk.cameraui.entities.StoryMultiData;
import com.dalsaza.lite.upload.tasks.StoryUploadTask;
import com.vk.dto.stories.model.CommonUploadParams;
import com.vk.dto.stories.model.GetStoriesResponse;
import com.vk.dto.stories.model.StoriesContainer;
import com.vk.dto.stories.model.StoryEntry;
import com.vk.metrics.eventtracking.VkTracker;
import com.vk.core.preference.Preference;
import com.vk.toggle.FeatureManager;
import com.vk.toggle.Features;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The stories module's shared state: the rendering layers that story encoders draw. */
public class StoriesController {
    /** Where the story viewer was opened from, for the statistics. */
    public enum SourceType {
        LIST, ARCHIVE, PROFILE, NARRATIVE_SECTION, NARRATIVE_SNIPPET, REPLY_STORY, REPLIES_LIST, QUESTION_STORY
    }

    /** The viewer's events: a story deleted, an owner's stories hidden, a story's counters changed, a story seen (payload: the entry). */
    public static final int EVENT_STORY_DELETED = 100;
    public static final int EVENT_STORIES_HIDDEN = 101;
    public static final int EVENT_STORY_UPDATED = 102;
    public static final int EVENT_STORY_SEEN = 103;
    /** A published story is in (payload: its StoryStatePayload), an app sticker changed (StoryAppUpdateEvent). */
    public static final int EVENT_STORY_LOADED = 104;
    public static final int EVENT_APP_UPDATE = 105;
    /** An upload of a story started, went on, ended or failed (payload: the UploadTask). */
    public static final int EVENT_UPLOAD_STARTED = 106;
    public static final int EVENT_UPLOAD_PROGRESS = 107;
    public static final int EVENT_UPLOAD_DONE = 108;
    public static final int EVENT_UPLOAD_FAILED = 109;

    /** One story, by its owner and id. */
    public static class StoryStatePayload {
        public final int ownerId;
        public final int storyId;

        public StoryStatePayload(int ownerId, int storyId) {
            this.ownerId = ownerId;
            this.storyId = storyId;
        }
    }

    /** All of an owner's stories. */
    public static class StoryGroupPayload {
        public final int ownerId;
        public final String name;

        public StoryGroupPayload(int ownerId, String name) {
            this.ownerId = ownerId;
            this.name = name;
        }
    }

    /** A story whose state changed, as the viewer's pages learn it. */
    public static class StoryInfo extends StoryStatePayload {
        public StoryInfo(int ownerId, int storyId) {
            super(ownerId, storyId);
        }
    }

    /** A story on its way to the server: whose it is and how far it got (0 to 100). */
    public static class UploadTask {
        public final int ownerId;
        public int progress;

        public UploadTask(int ownerId) {
            this.ownerId = ownerId;
        }
    }

    private static final StoriesController instance = new StoriesController();
    private static final LayerManager layerManager = new LayerManager();
    private static final NotificationCenter notificationCenter = new NotificationCenter();
    /** What the feed's stories fetch ahead (kept a day) and the ad slots among them. */
    private static final StoriesBackgroundLoader backgroundLoader = new StoriesBackgroundLoader(24 * 60 * 60 * 1000L);
    private static final StoriesAdsController adsController = new StoriesAdsController();

    /** The privacy sections of the stories' settings. */
    public static List<String> getPrivacyKeys() {
        return Arrays.asList("stories", "lives");
    }

    public static StoriesController getInstance() {
        return instance;
    }

    /** The stories' events (114: a container's stories were deleted; the payload is the container). */
    public static NotificationCenter getNotificationCenter() {
        return notificationCenter;
    }

    /**
     * Loads the feed's stories (owner 0) or one owner's; the answer is dropped once the activity is
     * gone. The feed's stories are fetched ahead, its ads take their slots.
     */
    public static void loadStories(int ownerId, Activity activity, ApiCallback<GetStoriesResponse> callback) {
        new StoriesGet(ownerId).withCallback(ownerId != 0 ? callback : new ApiCallback<GetStoriesResponse>() {
            @Override
            public void onSuccess(GetStoriesResponse result) {
                backgroundLoader.setContainers(result.getContainers());
                adsController.setAds(result.getAds());
                callback.onSuccess(result);
            }

            @Override
            public void onError(VKApiExecutionException error) {
                callback.onError(error);
            }
        }).attachTo(activity).execute();
    }

    /** Deletes the owner's stories of these ids (all, for null), then answers the feed's stories as they are now. */
    public static void deleteStories(Context context, int ownerId, @Nullable int[] storyIds, ApiCallback<GetStoriesResponse> callback) {
        new StoriesDelete(ownerId, storyIds).toObservable()
                .flatMap(deleted -> new StoriesGet(0).toObservable())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::onSuccess, new ErrorCallbackConsumer(callback));
    }

    /** Gives the callback the error, as an API error. */
    static void onError(ApiCallback<?> callback, Throwable e) {
        callback.onError(e instanceof VKApiExecutionException
                ? (VKApiExecutionException) e : new VKApiExecutionException(-1, "stories.delete", false, String.valueOf(e.getMessage())));
    }

    /**
     * Publishes the stories in the background, a file at a time; the events tell how it goes: started,
     * the share of files up (progress), done once all are up, or failed.
     */
    public static void upload(StoryMultiData data) {
        CommonUploadParams params = data.getUploadParams();
        UploadTask task = new UploadTask(params.getOwnerId());
        notificationCenter.notify(EVENT_UPLOAD_STARTED, task);
        List<File> files = data.getStories();
        Observable.range(0, files.size())
                .concatMap(i -> Observable.fromCallable(() -> new StoryUploadTask(Uri.fromFile(files.get(i)).toString(), params).upload())
                        .map(saved -> (i + 1) * 100 / files.size()).subscribeOn(Schedulers.io()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(progress -> {
                    task.progress = progress;
                    notificationCenter.notify(EVENT_UPLOAD_PROGRESS, task);
                }, e -> notificationCenter.notify(EVENT_UPLOAD_FAILED, task), () -> notificationCenter.notify(EVENT_UPLOAD_DONE, task));
    }

    /** Replies sent from this device that the server's counts do not hold yet, by story (owner_id). */
    private static final java.util.Map<String, Integer> localReplies = new java.util.HashMap<>();

    /** Stories, and replies to them, are on in this build. */
    public static boolean isStoriesEnabled() {
        return true;
    }

    public static boolean isRepliesEnabled() {
        return true;
    }

    /** The debug setting that gives the owner the plain replies list instead of the viewers' sheet. */
    public static boolean isLegacyMode() {
        return Preference.getDefault().getBoolean("__dbg_story_legacy_replies", false);
    }

    public static int getLocalRepliesCount(int ownerId, int storyId) {
        Integer count = localReplies.get(ownerId + "_" + storyId);
        return count != null ? count : 0;
    }

    /** The replies to the story the owner has not seen in its counts: those sent from here. */
    public static int getUnreadCount(int ownerId, int storyId) {
        return getLocalRepliesCount(ownerId, storyId);
    }

    /** The owner read the story's new replies (or views): the viewer's pages update its counters. */
    public static void markRepliesRead(StoryEntry entry) {
        localReplies.remove(entry.ownerId + "_" + entry.id);
        notificationCenter.notify(EVENT_STORY_UPDATED, new StoryStatePayload(entry.ownerId, entry.id));
    }

    public static void markViewsRead(StoryEntry entry) {
        notificationCenter.notify(EVENT_STORY_UPDATED, new StoryStatePayload(entry.ownerId, entry.id));
    }

    /** The viewer showed the story: its tile no longer counts it as new. */
    public static void markSeen(StoryEntry entry) {
        if (!entry.seen) {
            entry.seen = true;
            notificationCenter.notify(EVENT_STORY_SEEN, entry);
        }
    }

    /** Reports that a container's tile was shown, and where. */
    public static void onContainerBound(StoriesContainer container, SourceType sourceType) {
        VkTracker.trackEvent("stories_preview_shown", "owner_id", container.getOwnerId(), "source", sourceType.name().toLowerCase());
    }

    public static LayerManager getLayerManager() {
        return layerManager;
    }

    /** The debug setting that makes every story video go through the encoder again. */
    public static boolean isVideoReencodingEnabled() {
        return Preference.getDefault().getBoolean("__dbg_story_reencode", false);
    }

    /** Whether sharing a post offers, with a hint, reposting it to a story (a server toggle). */
    public static boolean isSharingHintEnabled() {
        return FeatureManager.isEnabled(Features.Type.FEATURE_STORY_POST_REPOST);
    }

    /** Whether stickers play their animations: not when the device's animations are off. */
    public static boolean isStickerAnimationEnabled() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O || ValueAnimator.areAnimatorsEnabled();
    }

    /** Whether animated stickers go to the RLottie renderer; it is not in this build, so Lottie plays them. */
    public static boolean isRLottieEnabled() {
        return false;
    }

    /** The story camera's flash and framing grid, and other stored choices of the stories' settings. */
    public static boolean isFlashEnabled() {
        return Preference.getDefault().getBoolean("stories_flash", false);
    }

    public static void setFlashEnabled(boolean enabled) {
        setBoolean("stories_flash", enabled);
    }

    public static boolean isGridEnabled() {
        return Preference.getDefault().getBoolean("stories_grid", false);
    }

    public static void setGridEnabled(boolean enabled) {
        setBoolean("stories_grid", enabled);
    }

    /** Stories recorded in high quality (a tester's choice). */
    public static boolean isHighQualityEnabled() {
        return Preference.getDefault().getBoolean("stories_quality", false);
    }

    public static void setBoolean(String key, boolean value) {
        Preference.getDefault().edit().putBoolean(key, value).apply();
    }

    /** Whether communities' stories may be grouped in one tile (a server toggle). */
    public static boolean isGroupedStoriesEnabled() {
        return FeatureManager.isEnabled(Features.Type.FEATURE_STORY_GROUPED);
    }

    /** The reply to a story: reactions over its field, the stickers keyboard beside it (server toggles). */
    public static boolean areFastReactionsEnabled() {
        return FeatureManager.isEnabled(Features.Type.FEATURE_STORY_FAST_REACTIONS);
    }

    public static boolean isStickersKeyboardEnabled() {
        return FeatureManager.isEnabled(Features.Type.FEATURE_STORY_STICKER_PACK);
    }

    /** Offered while the mask engine keeps files. */
    public static boolean isMasksCacheResetAvailable() {
        return com.vk.masks.MasksController.getInstance().getCacheSize() > 0;
    }

    /** Registers the layer under a new id, which encoders find it by. */
    public int getLayerId(StoryRenderingLayer layer) {
        return layerManager.add(layer);
    }

    /**
     * The layers by id. An encoder locks the layers it renders; a locked layer is not released
     * until it is unlocked.
     */
    public static class LayerManager {
        private final SparseArray<StoryRenderingLayer> layers = new SparseArray<>();
        private final Set<Integer> locked = new HashSet<>();
        private final Set<Integer> pendingRelease = new HashSet<>();
        private int nextId;

        synchronized int add(StoryRenderingLayer layer) {
            layers.put(nextId, layer);
            return nextId++;
        }

        @Nullable
        public synchronized StoryRenderingLayer getLayer(int id) {
            return layers.get(id);
        }

        public synchronized void lockLayer(int id) {
            locked.add(id);
        }

        public synchronized void unlockLayer(int id) {
            locked.remove(id);
            if (pendingRelease.remove(id)) {
                releaseLayer(id);
            }
        }

        public synchronized void releaseLayer(int id) {
            StoryRenderingLayer layer = layers.get(id);
            if (layer == null || locked.contains(id)) {
                if (layer != null) {
                    pendingRelease.add(id);
                }
                return;
            }
            layers.remove(id);
            layer.release();
        }
    }
}
