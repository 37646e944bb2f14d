/*
 * Search over groups, opened from the group post screen. The query is kept in Targets. A non-empty
 * query posts a debounced searchGroups call 300 ms after the last change, and an empty query shows
 * all groups at once. Search results arrive in onSearchGroupsLoaded and are shown only while the
 * field has text. Both a click and back return to GroupPostPresenter, passing the group or null.
 */
package com.vk.sharing;

import android.text.TextUtils;
import android.widget.ScrollView;

import androidx.annotation.NonNull;

import com.vk.sharing.target.Target;

import java.util.ArrayList;

final class GroupSearchPresenter extends BasePresenter {

    /**
     * Reads the query at run time, so only the latest text is sent to searchGroups.
     */
    private final Runnable searchRunnable = new Runnable() {

        @Override
        public void run() {
            final String query = targets.getSearchQuery();
            loader.searchGroups(query);
        }
    };

    GroupSearchPresenter(final @NonNull BasePresenter.PresenterHost host) {
        super(host);

        setupView();
    }

    /**
     * Opening the group search from {@link GroupPostPresenter}.
     */
    GroupSearchPresenter(final @NonNull GroupPostPresenter groupPostPresenter) {
        super(groupPostPresenter);

        view.openSearch();
        KitKatTransitions.applyTransition(view);

        setupView();
    }

    private void setupView() {
        view.setEmptyText(getText(R.string.vk_share_empty_text));
        view.setErrorMessage(getText(R.string.vk_share_could_not_find_group));
        view.hideSearchButton();
        view.hideHeaderMessage();
        view.showBackButton();
        view.showSearchInput();
        view.setSearchHint(getText(R.string.vk_share_group_search_hint));
        view.showCommentInput();

        // With groups loaded, restores the earlier query and its results, or shows all groups.
        // Otherwise it loads groups unless a load is running and shows progress.
        if (targets.isGroupsLoaded()) {
            if (TextUtils.isEmpty((targets.getSearchQuery()))) {
                view.setTargets(targets.getGroups());
            } else {
                view.showSearchClearButton();
                view.setSearchQuery(targets.getSearchQuery());
                view.setTargets(targets.getSearchResults());
            }
            view.showContent();
        } else {
            if (!loader.isGroupsLoading()) {
                loader.loadGroups();
            }
            view.showProgress();
        }
    }

    @Override
    public void onTargetClick(@NonNull final Target target, final int position) {
        host.navigateTo(new GroupPostPresenter(this, target));
    }

    @Override
    public void onBackClick() {
        host.navigateTo(new GroupPostPresenter(this, null));
    }

    @Override
    public void onGroupsLoaded(@NonNull ArrayList<Target> targets1) {
        super.onGroupsLoaded(targets1);

        // The full group list is shown only while the field is empty, so a load that finishes
        // during a search does not replace search results.
        if (view.isSearchQueryEmpty()) {
            view.setTargets(targets.getGroups());
            view.showContent();
        }
    }

    @Override
    public void onSearchGroupsLoaded(@NonNull ArrayList<Target> receivers) {
        // Stored through the base onTargetsLoaded, which sets them as Targets' search results that
        // setupView reads back. They are not displayed if the field was cleared meanwhile.
        super.onTargetsLoaded(receivers);

        if (!view.isSearchQueryEmpty()) {
            view.setTargets(targets.getSearchResults());
            view.showContent();
            view.scrollToTop();
        }
    }

    @Override
    public void onRetryClick() {
        if (!loader.isGroupsLoading()) {
            loader.loadGroups();
            view.showProgress();
        }
    }

    @Override
    public void onSearchQueryChanged(@NonNull String query) {
        super.onSearchQueryChanged(query);

        // An empty query shows all groups immediately. Otherwise the runnable is removed and
        // posted again, so only the last change within 300 ms searches. The view must be a
        // ScrollView.
        if (TextUtils.isEmpty(query)) {
            view.hideSearchClearButton();
            view.setTargets(targets.getGroups());
            view.showContent();
            view.scrollToTop();
        } else {
            view.showSearchClearButton();
            ((ScrollView) view).removeCallbacks(searchRunnable);
            ((ScrollView) view).postDelayed(searchRunnable, 300L);
        }
    }
}
