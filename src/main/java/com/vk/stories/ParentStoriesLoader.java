/*
 * Fills in missing parent stories on story entries, changing the entries in place. Entries that
 * name a parent but have none attached are gathered by full parent id and requested in one
 * StoriesGetStoriesAndOwners call. The response's containers are indexed by ownerId_id and matched
 * back to each entry by parentStoryOwnerId_parentStoryId, then attached as StoryEntryExtended.
 * LoadCallback gets true when nothing needs loading or the request succeeds, and false on error.
 */
package com.vk.stories;

import android.util.SparseArray;

import com.vk.api.stories.StoriesGetStoriesAndOwners;
import com.vk.dto.group.Group;
import com.vk.dto.stories.model.GetStoriesAndOwnersResponse;
import com.vk.dto.stories.model.SimpleStoriesContainer;
import com.vk.dto.stories.model.StoriesContainer;
import com.vk.dto.stories.model.StoryEntry;
import com.vk.dto.stories.model.StoryEntryExtended;
import com.vk.dto.stories.model.StoryOwner;
import com.vk.dto.user.UserProfile;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ParentStoriesLoader {
    private static ParentStoriesLoader instance;

    public interface LoadCallback {
        void onComplete(boolean ok);
    }

    /**
     * Created on the first call and reused after that.
     */
    public static ParentStoriesLoader getInstance() {
        if (instance == null) {
            instance = new ParentStoriesLoader();
        }
        return instance;
    }

    /**
     * An entry needs loading only when it points at a parent (nonzero id) with nothing attached
     * yet. Entries that are already resolved are skipped, so repeated calls don't request them
     * again.
     */
    private boolean isUnloaded(StoryEntry entry) {
        return entry.parentStoryId != 0 && entry.getParentStory() == null;
    }

    /**
     * Wraps each entry in a single-entry container owned by its profile or group from the response
     * arrays. Entries whose owner can't be found are dropped.
     */
    private ArrayList<StoriesContainer> buildContainers(ArrayList<StoryEntry> entries, SparseArray<UserProfile> profiles, SparseArray<Group> groups) {
        ArrayList result = new ArrayList();
        Iterator it = entries.iterator();
        while (it.hasNext()) {
            StoryEntry entry = (StoryEntry) it.next();
            Group group;
            // Negative owner ids belong to groups.
            if (entry.ownerId < 0) {
                // The group id is the negated owner id; for example, owner -42 looks up group 42.
                group = groups.get(-entry.ownerId);
                if (group != null) {
                    result.add(new SimpleStoriesContainer(new StoryOwner(group), entry));
                }
            } else {
                UserProfile profile = profiles.get(entry.ownerId);
                if (profile != null) {
                    result.add(new SimpleStoriesContainer(new StoryOwner(profile), entry));
                }
            }
        }
        return result;
    }

    private void attachExtended(ArrayList<StoryEntry> entries, Map<String, StoryEntryExtended> extendedMap) {
        Iterator it = entries.iterator();
        while (it.hasNext()) {
            StoryEntry entry = (StoryEntry) it.next();
            // This key must match the ownerId_id keys built in attachContainers. For example,
            // parent owner 5 and parent id 77 give 5_77. Entries with no match keep their current
            // parent.
            String key = entry.parentStoryOwnerId + "_" + entry.parentStoryId;
            if (extendedMap.containsKey(key)) {
                entry.setParentStory(extendedMap.get(key));
            }
        }
    }

    private void attachContainers(ArrayList<StoryEntry> entries, ArrayList<StoriesContainer> containers) {
        Map<String, StoryEntryExtended> extendedMap = new HashMap();
        Iterator containerIterator = containers.iterator();
        while (containerIterator.hasNext()) {
            StoriesContainer container = (StoriesContainer) containerIterator.next();
            Iterator entryIterator = container.storyEntries.iterator();
            while (entryIterator.hasNext()) {
                StoryEntry entry = (StoryEntry) entryIterator.next();
                // When one story appears in several containers, the later container's put replaces
                // the earlier one.
                extendedMap.put(entry.ownerId + "_" + entry.id, new StoryEntryExtended(entry, container.owner));
            }
        }
        attachExtended(entries, extendedMap);
    }

    /**
     * Wraps the single entry in a list so it takes the same batch path.
     */
    public void loadEntry(StoryEntry entry, LoadCallback callback) {
        ArrayList<StoryEntry> entries = new ArrayList();
        entries.add(entry);
        loadEntries(entries, callback);
    }

    public void loadEntries(final ArrayList<StoryEntry> entries, final LoadCallback callback) {
        ArrayList<String> storyIds = new ArrayList();
        ArrayList<Integer> users = new ArrayList();
        ArrayList<Integer> groups = new ArrayList();
        final ArrayList<StoryEntry> storyEntries = new ArrayList();
        Iterator it = entries.iterator();
        while (it.hasNext()) {
            StoryEntry entry = (StoryEntry) it.next();
            if (isUnloaded(entry)) {
                storyIds.add(entry.getParentStoryFullId());
            }
        }
        // With no unloaded entries, the callback completes at once with true and no request is
        // made.
        if (storyIds.size() == 0 && users.size() == 0 && groups.size() == 0) {
            if (callback != null) {
                callback.onComplete(true);
            }
        } else {
            // The request is bound to the UI, and the callback may be null, in which case the
            // outcome goes unreported.
            new StoriesGetStoriesAndOwners(storyIds, users, groups).toUiObservable().subscribe(new Consumer<Object>() {
                public void accept(Object ob) throws Exception {
                    GetStoriesAndOwnersResponse resp = (GetStoriesAndOwnersResponse) ob;
                    ArrayList<StoriesContainer> containers = ParentStoriesLoader.this.buildContainers(storyEntries, resp.profiles, resp.groups);
                    // Response containers are added after the built ones, so they win for
                    // duplicate keys in attachContainers.
                    containers.addAll(resp.containers);
                    ParentStoriesLoader.this.attachContainers(entries, containers);
                    if (callback != null) {
                        callback.onComplete(true);
                    }
                }
            }, new Consumer<Throwable>() {
                public void accept(Throwable throwable) throws Exception {
                    if (callback != null) {
                        callback.onComplete(false);
                    }
                }
            });
        }
    }

    /**
     * Flattens the entries of every container into one list, so a single request covers them all.
     * The entries inside the containers get their parents attached in place.
     */
    public void loadContainers(ArrayList<StoriesContainer> storiesContainers, LoadCallback callback) {
        ArrayList<StoryEntry> entries = new ArrayList();
        Iterator it = storiesContainers.iterator();
        while (it.hasNext()) {
            entries.addAll(((StoriesContainer) it.next()).storyEntries);
        }
        loadEntries(entries, callback);
    }
}
