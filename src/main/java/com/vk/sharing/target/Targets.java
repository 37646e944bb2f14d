package com.vk.sharing.target;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * What the sharing screen holds across its presenters: the chats loaded page by page, the user's
 * communities, the last search and the selection.
 */
public final class Targets {
    private final ArrayList<Target> allTargets = new ArrayList<>();
    private final ArrayList<Target> groups = new ArrayList<>();
    private final ArrayList<Target> selected = new ArrayList<>();
    @Nullable
    private ArrayList<Target> searchResults;
    @NonNull
    private String searchQuery = "";
    private boolean targetsLoaded;
    private boolean groupsLoaded;
    private boolean allTargetsLoaded;
    private int loadedCount;

    /** Selected targets before the others; the others keep their order. */
    public static int compare(Target first, Target second) {
        return Boolean.compare(second.selected, first.selected);
    }

    @NonNull
    public ArrayList<Target> getAllTargets() {
        return allTargets;
    }

    public void addTarget(@NonNull Target target) {
        allTargets.add(0, target);
    }

    /** Adds a page: the targets not shown yet; every target of the page counts as loaded. */
    public void addTargets(@NonNull List<Target> page) {
        targetsLoaded = true;
        loadedCount += page.size();
        for (Target target : page) {
            if (!allTargets.contains(target)) {
                target.selected = selected.contains(target);
                allTargets.add(target);
            }
        }
    }

    public boolean containsTarget(@NonNull Target target) {
        return allTargets.contains(target);
    }

    public int getLoadedCount() {
        return loadedCount;
    }

    public boolean isTargetsLoaded() {
        return targetsLoaded;
    }

    public boolean isAllTargetsLoaded() {
        return allTargetsLoaded;
    }

    public void setAllTargetsLoaded(boolean loaded) {
        allTargetsLoaded = loaded;
    }

    @NonNull
    public ArrayList<Target> getGroups() {
        return groups;
    }

    public void setGroups(@NonNull List<Target> loaded) {
        groups.clear();
        groups.addAll(loaded);
        groupsLoaded = true;
    }

    public boolean isGroupsLoaded() {
        return groupsLoaded;
    }

    /** Selects the community picked in a search, as its row in the list. */
    public void selectGroup(@NonNull Target group) {
        int index = groups.indexOf(group);
        Target row = index >= 0 ? groups.get(index) : group;
        if (!row.selected) {
            toggleSelection(row);
        }
    }

    @NonNull
    public String getSearchQuery() {
        return searchQuery;
    }

    public void setSearchQuery(@NonNull String query) {
        searchQuery = query;
    }

    @NonNull
    public List<Target> getSearchResults() {
        return searchResults != null ? searchResults : Collections.<Target>emptyList();
    }

    public void setSearchResults(@Nullable ArrayList<Target> results) {
        searchResults = results;
    }

    /** Keeps in the list the targets that were picked in the search, selected ones first. */
    public void finishSearch() {
        for (Target target : selected) {
            if (!allTargets.contains(target)) {
                allTargets.add(target);
            }
        }
        Collections.sort(allTargets, TargetComparator.INSTANCE);
    }

    @NonNull
    public List<Target> getSelected() {
        return selected;
    }

    public int getSelectedCount() {
        return selected.size();
    }

    public boolean isSelected(@NonNull Target target) {
        return selected.contains(target);
    }

    public void toggleSelection(@NonNull Target target) {
        target.selected = !isSelected(target);
        if (target.selected) {
            selected.add(target);
        } else {
            CollectionsKt.removeAll(selected, new TargetEqualsPredicate(target));
        }
    }

    public void clearSelection() {
        for (Target target : selected) {
            target.selected = false;
        }
        selected.clear();
    }
}
