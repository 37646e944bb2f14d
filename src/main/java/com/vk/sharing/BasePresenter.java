/*
 * Base for the sharing screen's presenters. Each presenter reads the host's Targets model,
 * TargetsLoader and SharingView once, in its constructor. A presenter built from another presenter
 * is given only that presenter's host, and it works on whatever that host returns. The class
 * receives view events as SharingViewListener and loader results as TargetsLoader.Callback. Most
 * handlers are empty defaults that subclasses override. The load callbacks store their results in
 * Targets and are marked CallSuper, so overrides keep that storage. A presenter moves to another
 * screen by passing a newly built presenter to host.navigateTo.
 */
package com.vk.sharing;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.vk.sharing.action.ActionsInfo;
import com.vk.sharing.picker.GroupPickerInfo;
import com.vk.sharing.target.Target;
import com.vk.sharing.target.Targets;
import com.vk.sharing.target.TargetsLoader;
import com.vk.sharing.view.SharingView;

import java.util.ArrayList;
import java.util.Collection;

abstract class BasePresenter implements SharingView.SharingViewListener, TargetsLoader.Callback {

    /**
     * Everything a presenter needs from outside itself: the view, strings, the shared models, and
     * the actions that leave the presenter layer, such as sending, posting, reposting, picking or
     * navigating.
     */
    interface PresenterHost {
        @NonNull
        SharingView getView();
        @NonNull
        ActionsInfo getActionsInfo();
        @NonNull
        String getString(@StringRes int resId, @Nullable Object... args);
        @Nullable
        GroupPickerInfo getGroupPickerInfo();
        @NonNull
        Targets getTargets();
        @NonNull
        TargetsLoader getTargetsLoader();

        void close();

        void openSettings();

        void showComposer();

        void openAttachments();

        void postToGroups(@NonNull String message, @NonNull Collection<Target> selection);

        void sendWithComment(@NonNull String message, @NonNull Collection<Target> selection);

        void repost(@NonNull String message, @NonNull WallRepostSettings settings);

        void saveDraft();

        void navigateTo(@NonNull BasePresenter sharingPresenter);

        boolean isWallMode();

        void onTargetPicked(@NonNull Target target);
    }

    final @NonNull PresenterHost host;
    /**
     * These four fields are read from the host once and never reassigned, so this presenter does
     * not see later changes to what the host returns.
     */
    final @NonNull Targets targets;
    final @NonNull TargetsLoader loader;
    final @NonNull SharingView view;

    BasePresenter(final @NonNull PresenterHost host) {
        this.host = host;
        targets = host.getTargets();
        loader = host.getTargetsLoader();
        view = host.getView();
    }

    /**
     * Copies nothing from the parent except its host, and then reads targets, loader and view
     * again through the other constructor.
     */
    BasePresenter(final @NonNull BasePresenter parentPresenter) {
        this(parentPresenter.host);
    }

    /**
     * Hides each of the listed header controls and panels and clears the title and subtitle. The
     * send button, search input and list content are left as they are.
     */
    protected final void resetView() {
        view.hideCloseButton();
        view.hideBackButton();
        view.hideSearchButton();
        view.setHeaderDividerVisible(false);
        view.hideActionsPanel();
        view.hideMoreButton();
        view.hideCommentInput();
        view.setTitle(null);
        view.setSubtitle(null);
    }

    final @NonNull String getText(final @StringRes int resId, final @Nullable Object... args) {
        return host.getString(resId, args);
    }

    /**
     * In wall mode, back always dismisses. Otherwise an empty selection dismisses, while a
     * non-empty selection is cleared and a fresh CommonPresenter is shown. Two back presses are
     * therefore needed to close with recipients chosen.
     */
    @Override
    public void onBackClick() {
        if (host.isWallMode()) {
            view.dismiss();
        } else {
            if (targets.getSelected().isEmpty()) {
                view.dismiss();
            } else {
                targets.clearSelection();
                host.navigateTo(new CommonPresenter(host));
            }
        }
    }

    /**
     * Stores the batch as the model's search results. Overrides must call super, or Targets will
     * not hold the data that the overriding presenter reads back.
     */
    @CallSuper
    @Override
    public void onTargetsLoaded(@NonNull ArrayList<Target> targets) {
        this.targets.setSearchResults(targets);
    }

    @CallSuper
    @Override
    public void onGroupsLoaded(@NonNull ArrayList<Target> targets) {
        this.targets.setGroups(targets);
    }

    @Override
    public void onSearchGroupsLoaded(@NonNull ArrayList<Target> targets) {

    }

    /**
     * Appends the page, then marks paging finished when getLoadedCount() is exactly 20 or the page
     * has fewer than 10 entries. For example, a page of 6 ends paging whatever the count. A full
     * page of 10 leaves paging open unless the count is now 20.
     */
    @CallSuper
    @Override
    public void onSearchTargetsLoaded(@NonNull ArrayList<Target> targets) {
        this.targets.addTargets(targets);
        this.targets.setAllTargetsLoaded(this.targets.getLoadedCount() == 20 || targets.size() < 10);
    }

    @Override
    public void onSendClick() {

    }

    @Override
    public void onViewShown() {

    }

    @Override
    public void onViewHidden() {

    }

    @Override
    public final void onCloseClick() {
        host.close();
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * The error view is shown only while nothing has loaded yet. A failure after the first load
     * leaves the current view untouched.
     */
    @Override
    public final void onTargetsLoadError() {
        if (!targets.isTargetsLoaded()) {
            view.showError();
        }
    }

    @Override
    public final void onGroupsLoadError() {
        if (!targets.isGroupsLoaded()) {
            view.showError();
        }
    }

    /**
     * Clears only the text field. The query stored in Targets changes only through
     * onSearchQueryChanged.
     */
    @Override
    public void onSearchClearClick() {
        view.setSearchQuery(null);
    }

    @Override
    public void onDismissRequest() {
        view.dismiss();
    }

    @Override
    public void onComposeClick() {

    }

    @Override
    public void onSearchClick() {

    }

    @Override
    public void onViewAttached() {

    }

    @Override
    public void onTargetClick(@NonNull Target target, int position) {

    }

    @Override
    public void onActionClick(int chooseType) {

    }

    /**
     * The query stored here is read back later by the search runnables and by constructors when
     * they restore a search, so overrides must call super.
     */
    @CallSuper
    @Override
    public void onSearchQueryChanged(@NonNull String query) {
        targets.setSearchQuery(query);
    }

    @Override
    public void onRetryClick() {

    }
}
