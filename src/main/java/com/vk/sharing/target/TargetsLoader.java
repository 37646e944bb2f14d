/*
 * Loads the targets a share can go to and reports them to a single Callback: recent dialog
 * history, dialog search results and several lists of groups. Dialog work runs on the shared
 * ImEngine as RxJava chains, and the small helper classes in this package call back into the
 * public handle, merge and finish methods. Group work uses Groups, an API request or a streaming
 * groups request, and its results are posted through mainHandler. Three volatile flags reject a
 * second load of the same kind while one is running. Every Callback method runs on the main
 * thread, and setCallback must be called first or results are dropped.
 */
package com.vk.sharing.target;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vk.api.base.ApiCallback;
import com.vk.api.sdk.exceptions.VKApiExecutionException;
import com.vk.api.video.VideoGetGroupsForStreaming;
import com.vk.dto.group.Group;
import com.vk.im.engine.ImEngine;
import com.vk.im.engine.cmd.ImEngineCmd;
import com.vk.im.engine.commands.contacts.RecentAndHintsDialogsGetCmd;
import com.vk.im.engine.commands.dialogs.DialogsHistoryExtGetCmd;
import com.vk.im.engine.commands.dialogs.DialogsHistoryGetArgs;
import com.vk.im.engine.commands.messages.MsgSearchExtCmd;
import com.vk.im.engine.models.ProfilesInfo;
import com.vk.im.engine.models.ProfilesSimpleInfo;
import com.vk.im.engine.models.SearchMode;
import com.vk.im.engine.models.Source;
import com.vk.im.engine.models.Weight;
import com.vk.im.engine.models.dialogs.Dialog;
import com.vk.im.engine.models.dialogs.DialogsFilter;
import com.vk.im.engine.models.dialogs.DialogsHistory;
import com.vk.im.engine.models.dialogs.DialogsHistoryExt;
import com.vk.im.ui.themes.DialogThemesExt;
import com.dalsaza.lite.data.Groups;
import com.dalsaza.lite.im.ImEngineProvider;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.jvm.functions.Function1;

public final class TargetsLoader {

    /**
     * Group results are posted through this handler so every group-related Callback call runs on
     * the main looper.
     */
    @NonNull
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Static, so every loader shares the single engine fetched when the class is first loaded.
     */
    @NonNull
    private static final ImEngine imEngine = ImEngineProvider.getEngine();

    /**
     * Passed unchanged as the last argument of the history request in loadTargets.
     */
    @NonNull
    private static final String DIALOGS_ARG = "o";

    /**
     * While null, every notify method returns without doing anything, so any result that arrives
     * then is lost.
     */
    @Nullable
    private Callback listener;

    /**
     * Holds only the latest dialog search chain; searchTargets replaces it and cancelSearch
     * disposes it.
     */
    @Nullable
    private Disposable loadDisposable;

    @Nullable
    private Disposable historyDisposable;

    /**
     * True from loadTargets until handleHistory or handleHistoryError runs; it is flipped rather
     * than set, so each start must be matched by exactly one finish or the flag ends up inverted.
     */
    private volatile boolean historyLoading;

    /**
     * A single flag covers loadGroups, loadGroupsFor and loadLiveGroups, so only one group load of
     * any kind runs at a time and the other calls return at once.
     */
    private volatile boolean groupsLoading;

    /**
     * Shared by searchTargets and searchGroups, so a running dialog search blocks a group search
     * and the reverse; dialog searches set and clear it directly, while group searches flip it.
     */
    private volatile boolean searchLoading;

    /**
     * Returns a new list in input order; null input gives an empty list rather than null.
     */
    @NonNull
    private static ArrayList<Target> buildGroupTargets(@Nullable Collection<Group> groups) {
        ArrayList<Target> list = new ArrayList<>();

        if (groups != null) {
            for (Group group : groups) {
                // Deactivated groups are not offered as targets
                if (group.deactivated == null || group.deactivated.isEmpty()) {
                    Target target = new Target(group);
                    list.add(target);
                }
            }
        }

        return list;
    }

    @NonNull
    private static ArrayList<Target> buildHistoryTargets(@NonNull DialogsHistory history,
                                                         @NonNull ProfilesInfo info) {
        ArrayList<Target> list = new ArrayList<>();
        // Converted once and shared by every target built from this history.
        ProfilesSimpleInfo profiles = info.toSimpleInfo();

        for (Dialog dialog : history.list) {
            // Only dialogs whose canWrite is true become targets, so a history of 10 dialogs with
            // 3 read-only ones yields 7 targets.
            if (dialog.canWrite()) {
                int theme = DialogThemesExt.resolveThemeId(dialog.getTheme());
                Target target = new Target(dialog, profiles, theme);
                list.add(target);
            }
        }

        return list;
    }

    @NonNull
    private static ArrayList<Target> buildRecentTargets(@NonNull RecentAndHintsDialogsGetCmd.Result result) {
        ArrayList<Target> list = new ArrayList<>();
        ProfilesSimpleInfo profiles = result.getProfiles().toSimpleInfo();

        for (Dialog dialog : result.getDialogs()) {
            // Unlike the history builder, this one skips null entries as well as dialogs that
            // cannot be written to.
            if (dialog != null && dialog.canWrite()) {
                int theme = DialogThemesExt.resolveThemeId(dialog.getTheme());
                Target target = new Target(dialog, profiles, theme);
                list.add(target);
            }
        }

        return list;
    }

    /**
     * A static bridge that lets RecentDialogsMapper reach the private builder; the raw ArrayList
     * return lets the mapper return it as ArrayList<Target>.
     */
    public static ArrayList recentTargets(RecentAndHintsDialogsGetCmd.Result result) {
        return buildRecentTargets(result);
    }

    @NonNull
    private static ArrayList<Target> buildSearchTargets(@NonNull MsgSearchExtCmd.Result result) {
        ArrayList<Target> list = new ArrayList<>();

        for (Dialog dialog : result.getDialogs()) {
            if (dialog != null && dialog.canWrite()) {
                int theme = DialogThemesExt.resolveThemeId(dialog.getTheme());
                // Uses the result's profiles as they come, without the toSimpleInfo step the other
                // builders apply.
                Target target = new Target(dialog, result.getProfiles(), theme);
                list.add(target);
            }
        }

        return list;
    }

    /**
     * A static bridge for SearchResultMapper; it shares its name with the instance
     * searchTargets(String), and the argument type decides which one is called.
     */
    public static ArrayList searchTargets(MsgSearchExtCmd.Result result) {
        return buildSearchTargets(result);
    }

    public TargetsLoader() {
        super();
    }

    // Runs the cached and the network command one after another, mapping both to targets
    private <T> void loadDialogs(ImEngineCmd<T> networkCmd, ImEngineCmd<T> cacheCmd,
                                 Function1<T, ArrayList<Target>> mapper) {
        // Created for each call, so a search merges only its own cached and network lists; it
        // stays empty until the first list arrives.
        AtomicReference reference = new AtomicReference<>();
        // Both commands are submitted under the same tag string.
        Single cached = imEngine.submitSingle("TargetsLoader", cacheCmd);
        Single cachedTargets = cached.map(new ResultMapper(mapper));
        Single actual = imEngine.submitSingle("TargetsLoader", networkCmd);
        // concatWith emits the cached list first and subscribes to the network command only after
        // the cache succeeds. onErrorReturn covers only the network branch, so a network failure
        // adds an empty list and the chain still completes, while a cache failure ends the chain
        // at ChainErrorConsumer. doOnSubscribe sets searchLoading and doFinally clears it on
        // completion, error or dispose. observeOn makes merging and the callback run on the main
        // thread.
        loadDisposable = cachedTargets.concatWith(actual.map(new ResultMapper(mapper)).onErrorReturn(EmptyListOnError.INSTANCE)).toObservable()
                .doOnSubscribe(new DisposableConsumer(this)).doFinally(new FinishAction(this))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultConsumer(this, reference), new ChainErrorConsumer(this));
    }

    /**
     * History results go to onSearchTargetsLoaded, while merged dialog search results go to
     * onTargetsLoaded through notifyDialogsFound.
     */
    private void notifyHistoryLoaded(@NonNull ArrayList<Target> list) {
        // The listener is read once into a local, so the null check and the call see the same
        // value.
        Callback callback = listener;
        if (callback != null) {
            callback.onSearchTargetsLoaded(list);
        }
    }

    private void notifyDialogsFound(@NonNull ArrayList<Target> list) {
        Callback callback = listener;
        if (callback != null) {
            callback.onTargetsLoaded(list);
        }
    }

    /**
     * Ignores the error and returns a new list each time, so no two chains share the list that
     * mergeResults later changes in place.
     */
    static ArrayList emptyTargets(Throwable error) throws Exception {
        return new ArrayList<>();
    }

    /**
     * Shared by loadGroups, loadGroupsFor and loadLiveGroups.
     */
    private void notifyGroupsLoaded(@NonNull ArrayList<Target> list) {
        Callback callback = listener;
        if (callback != null) {
            callback.onGroupsLoaded(list);
        }
    }

    /**
     * Results of searchGroups go to onSearchGroupsLoaded, separate from the onGroupsLoaded used by
     * the group load methods.
     */
    private void notifyGroupsFound(@NonNull ArrayList<Target> list) {
        Callback callback = listener;
        if (callback != null) {
            callback.onSearchGroupsLoaded(list);
        }
    }

    /**
     * History failures and dialog search failures both end in onTargetsLoadError, so the callback
     * cannot tell them apart.
     */
    private void notifyHistoryError() {
        Callback callback = listener;
        if (callback != null) {
            callback.onTargetsLoadError();
        }
    }

    private void notifySearchError() {
        Callback callback = listener;
        if (callback != null) {
            callback.onTargetsLoadError();
        }
    }

    /**
     * Used by loadGroups, loadGroupsFor and loadLiveGroups.
     */
    private void notifyGroupsError() {
        Callback callback = listener;
        if (callback != null) {
            callback.onGroupsLoadError();
        }
    }

    private void toggleHistoryLoading() {
        historyLoading = !historyLoading;
    }

    private void toggleGroupsLoading() {
        groupsLoading = !groupsLoading;
    }

    private void toggleSearchLoading() {
        searchLoading = !searchLoading;
    }

    /**
     * Clears searchLoading, and historyLoading with the history load it stops, so a later
     * loadTargets starts again; the groups flag keeps its value, and group loads are not stopped.
     */
    public void cancelSearch() {
        searchLoading = false;
        Disposable load = loadDisposable;
        if (load != null) {
            // Disposing also runs the chain's doFinally, so finishSearch clears searchLoading
            // again, and no later result or error from that chain reaches the callback.
            load.dispose();
        }
        Disposable history = historyDisposable;
        if (history != null) {
            // A disposed history load never calls HistoryConsumer or HistoryErrorConsumer, which
            // is why historyLoading has to be reset by hand below.
            history.dispose();
        }
        historyLoading = false;
    }

    /**
     * Does nothing while a history load is in flight. Otherwise it requests 10 dialogs of the main
     * filter from the actual source and flips historyLoading first, so a second call made before
     * the result arrives is rejected.
     */
    @SuppressLint("CheckResult")
    public void loadTargets(int count) {
        if (historyLoading) {
            return;
        }
        toggleHistoryLoading();
        DialogsHistoryExtGetCmd cmd = new DialogsHistoryExtGetCmd(new DialogsHistoryGetArgs(Weight.max(),
                DialogsFilter.MAIN, 10, Source.ACTUAL, true, DIALOGS_ARG));
        // Submitted with this loader as the tag; the result is observed on the main thread and
        // goes to handleHistory or handleHistoryError.
        historyDisposable = imEngine.submitSingle(this, cmd).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HistoryConsumer(this), new HistoryErrorConsumer(this));
    }

    /**
     * The flag is flipped back before notifying, so the callback can call loadTargets again right
     * away.
     */
    public void handleHistory(DialogsHistoryExt ext) throws Exception {
        toggleHistoryLoading();
        notifyHistoryLoaded(buildHistoryTargets(ext.getHistory(), ext.getProfiles()));
    }

    /**
     * Can be replaced or cleared at any time; each notify method reads the current value when it
     * runs.
     */
    public void setCallback(@Nullable Callback callback) {
        listener = callback;
    }

    /**
     * Sets the flag rather than flipping it; the disposable is not stored here, because
     * loadDisposable is assigned once subscribe returns in loadDialogs.
     */
    public void onSearchStarted(Disposable disposable) throws Exception {
        searchLoading = true;
    }

    /**
     * Returns at once while any dialog or group search is running. TextUtils.isEmpty treats null
     * and the empty string alike, and either one loads recent and hint dialogs; any other text
     * runs a message search in peers mode. Each path queries the cache first and the network
     * second.
     */
    @SuppressLint("CheckResult")
    public void searchTargets(@NonNull String query) {
        if (searchLoading) {
            return;
        }
        if (TextUtils.isEmpty(query)) {
            loadDialogs((ImEngineCmd) new RecentAndHintsDialogsGetCmd(10, Source.NETWORK, true, "TargetsLoader"),
                    (ImEngineCmd) new RecentAndHintsDialogsGetCmd(10, Source.CACHE, true, "TargetsLoader"),
                    RecentDialogsMapper.INSTANCE);
        } else {
            loadDialogs((ImEngineCmd) new MsgSearchExtCmd(query, Source.NETWORK, SearchMode.PEERS),
                    (ImEngineCmd) new MsgSearchExtCmd(query, Source.CACHE, SearchMode.PEERS),
                    SearchResultMapper.INSTANCE);
        }
    }

    /**
     * Reached when the cached command or its mapping fails, or when merging or notifying throws;
     * network failures never arrive here because onErrorReturn replaces them.
     */
    public void handleLoadError(Throwable error) throws Exception {
        notifySearchError();
    }

    // The first result is kept; later results add only the targets not yet present
    public void mergeResults(AtomicReference reference, ArrayList list) throws Exception {
        ArrayList merged;
        // The first list, which comes from the cache, is stored as is and becomes the accumulated
        // result.
        if (reference.get() == null) {
            reference.set(list);
            merged = list;
        } else {
            merged = (ArrayList) reference.get();
            // removeAll deletes in place from the incoming list every target merged already holds,
            // by Target.equals, and the rest is appended; cache [A, B] and network [B, C] give [A,
            // B] and then [A, B, C].
            kotlin.collections.CollectionsKt.removeAll(list, new ContainsPredicate(merged));
            merged.addAll(list);
        }
        // The same ArrayList instance is passed on each call and keeps growing, so a callback that
        // keeps the first list also sees later additions.
        notifyDialogsFound(merged);
    }

    /**
     * Does nothing while any group load runs. The flag is flipped back inside the Groups callback
     * before the result is posted, so the Callback can start another group load.
     */
    public void loadGroups(int type) {
        if (groupsLoading) {
            return;
        }
        toggleGroupsLoading();
        Groups.load(type, new Groups.LoadCallback() {
            @Override
            public void onLoaded(@NonNull List<Group> groups) {
                TargetsLoader.this.toggleGroupsLoading();
                ArrayList<Target> targets = TargetsLoader.buildGroupTargets(groups);
                TargetsLoader.this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        TargetsLoader.this.notifyGroupsLoaded(targets);
                    }
                });
            }

            @Override
            public void onError() {
                TargetsLoader.this.toggleGroupsLoading();
                TargetsLoader.this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        TargetsLoader.this.notifyGroupsError();
                    }
                });
            }
        });
    }

    /**
     * Guarded by searchLoading, the flag dialog searches also use; it passes 2 to Groups.search
     * and reports the filtered groups to onSearchGroupsLoaded on the main thread.
     */
    public void searchGroups(@NonNull String query) {
        if (searchLoading) {
            return;
        }
        toggleSearchLoading();
        Groups.search(query, 2, new Groups.SearchCallback() {
            @Override
            public void onLoaded(@NonNull List<Group> groups) {
                TargetsLoader.this.toggleSearchLoading();
                ArrayList<Target> targets = TargetsLoader.buildGroupTargets(groups);
                TargetsLoader.this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        TargetsLoader.this.notifyGroupsFound(targets);
                    }
                });
            }
        });
    }

    /**
     * Flips historyLoading back first, so a retry made from the callback is accepted.
     */
    public void handleHistoryError(Throwable error) throws Exception {
        toggleHistoryLoading();
        notifyHistoryError();
    }

    /**
     * Reports only the history load; running dialog or group searches do not change its result.
     */
    public boolean isTargetsLoading() {
        return historyLoading;
    }

    /**
     * Runs two steps under one groupsLoading flag: the GroupsForCommentsImpersonation request,
     * then Groups.load with type 2 to look up groupId. The flag is cleared only in the second
     * step's callbacks or in the first step's error.
     */
    public void loadGroupsFor(int groupId) {
        if (groupsLoading) {
            return;
        }
        toggleGroupsLoading();
        GroupsForCommentsImpersonation.create().setCallback(new ApiCallback<ArrayList<Group>>() {
            @Override
            public void onError(VKApiExecutionException error) {
                TargetsLoader.this.toggleGroupsLoading();
                TargetsLoader.this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        TargetsLoader.this.notifyGroupsError();
                    }
                });
            }

            @Override
            public void onSuccess(ArrayList<Group> groups) {
                // The flag stays set across this nested load, and a failure here reports a group
                // error even though the first request succeeded.
                Groups.load(2, new Groups.LoadCallback() {
                    @Override
                    public void onLoaded(@NonNull List<Group> loaded) {
                        TargetsLoader.this.toggleGroupsLoading();
                        // contains relies on Group.equals against a Group that holds only the id.
                        // For example, if the request returns groups 5 and 7, groupId is 9 and the
                        // loaded list holds 9, the result is 5, 7, 9; if 9 is not loaded, the list
                        // stays 5, 7. The break adds at most one match.
                        Group probe = new Group();
                        probe.id = groupId;
                        // Add the requested group from the loaded ones if it is missing
                        if (!groups.contains(probe)) {
                            for (Group candidate : loaded) {
                                if (candidate.id == groupId) {
                                    groups.add(candidate);
                                    break;
                                }
                            }
                        }
                        // Deactivated groups are filtered out only at this point, so an appended
                        // group that is deactivated still does not appear.
                        ArrayList<Target> targets = TargetsLoader.buildGroupTargets(groups);
                        TargetsLoader.this.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                TargetsLoader.this.notifyGroupsLoaded(targets);
                            }
                        });
                    }

                    @Override
                    public void onError() {
                        TargetsLoader.this.toggleGroupsLoading();
                        TargetsLoader.this.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                TargetsLoader.this.notifyGroupsError();
                            }
                        });
                    }
                });
            }
        }).exec();
    }

    public boolean isGroupsLoading() {
        return groupsLoading;
    }

    /**
     * Called from doFinally, so it also runs after cancelSearch disposes the chain; clearing the
     * flag a second time has no further effect.
     */
    public void finishSearch() throws Exception {
        searchLoading = false;
    }

    /**
     * Calls loadGroups with type 2, the same value loadGroupsFor passes to Groups.load.
     */
    public void loadGroups() {
        loadGroups(2);
    }

    /**
     * Follows the same flag rules as loadGroups; the request is subscribed without a scheduler,
     * and its callbacks post results to the main thread.
     */
    public void loadLiveGroups() {
        if (groupsLoading) {
            return;
        }
        toggleGroupsLoading();
        new VideoGetGroupsForStreaming().toObservable().subscribe(new DisposableObserver<List<Group>>() {
            @Override
            public void onError(Throwable error) {
                TargetsLoader.this.toggleGroupsLoading();
                TargetsLoader.this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        TargetsLoader.this.notifyGroupsError();
                    }
                });
            }

            @Override
            public void onNext(List<Group> groups) {
                // Each onNext or onError flips groupsLoading and onComplete does nothing, so the
                // flag returns to false only after exactly one of those two calls.
                TargetsLoader.this.toggleGroupsLoading();
                ArrayList<Target> targets = TargetsLoader.buildGroupTargets(groups);
                TargetsLoader.this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        TargetsLoader.this.notifyGroupsLoaded(targets);
                    }
                });
            }

            @Override
            public void onComplete() {}
        });
    }

    /**
     * All methods run on the main thread: dialog and history results arrive through observeOn,
     * group results through mainHandler. The list passed to onTargetsLoaded is the live
     * accumulated list of the current search.
     */
    public static interface Callback {
        public abstract void onTargetsLoaded(@NonNull ArrayList<Target> targets);

        public abstract void onGroupsLoaded(@NonNull ArrayList<Target> targets);

        public abstract void onSearchGroupsLoaded(@NonNull ArrayList<Target> targets);

        public abstract void onSearchTargetsLoaded(@NonNull ArrayList<Target> targets);

        public abstract void onGroupsLoadError();

        public abstract void onTargetsLoadError();
    }

}
