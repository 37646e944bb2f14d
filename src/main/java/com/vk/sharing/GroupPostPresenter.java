/*
 * Screen for choosing groups to post to. It lists targets.getGroups() and selects through the same
 * Targets selection as the recipient screen. All three constructors share setupView, which
 * requests groups once when they are neither loaded nor loading. Search and send appear only after
 * a non-empty group list has loaded. Send passes the comment and selection to host.postToGroups.
 * Back goes to CommonPresenter, which clears the selection, and search opens GroupSearchPresenter.
 */
package com.vk.sharing;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vk.core.util.ToastUtils;
import com.vk.sharing.target.Target;

import java.util.ArrayList;
import java.util.List;

final class GroupPostPresenter extends BasePresenter {

    GroupPostPresenter(final @NonNull BasePresenter.PresenterHost host) {
        super(host);

        setupView();
    }

    /**
     * Switching from {@link CommonPresenter} to {@link GroupPostPresenter}.
     */
    GroupPostPresenter(final @NonNull CommonPresenter commonPresenter) {
        super(commonPresenter);

        KitKatTransitions.applyTransition(view);

        setupView();
    }

    /**
     * Returning from the group search.
     *
     * @param groupSearchPresenter previous presenter.
     * @param selectedOrNull       group chosen in the search, or null.
     */
    GroupPostPresenter(final @NonNull GroupSearchPresenter groupSearchPresenter,
                       final @Nullable Target selectedOrNull) {
        super(groupSearchPresenter);

        KitKatTransitions.applyTransition(view);
        // A group picked in search is applied through selectGroup; null, from back, leaves the
        // selection as it was. The search results and query are then cleared, so the next group
        // search starts empty.
        if (selectedOrNull != null) {
            targets.selectGroup(selectedOrNull);
        }

        targets.setSearchResults(null);
        targets.setSearchQuery("");
        view.closeSearch();
        view.showSearchButton();
        view.setSearchQuery(null);

        setupView();
    }

    /**
     * Same rule as on the recipient screen: 1 selected shows count 0, any other size is shown as
     * is.
     */
    private void updateSendButton() {
        final int selectionSize = targets.getSelectedCount();
        switch (selectionSize) {
            case 1:
                view.setSendButtonCount(0);
                break;
            default:
                view.setSendButtonCount(selectionSize);
                break;
        }
    }

    /**
     * For example, four selected groups A, B, C, D give vk_share_send_targets_few with "A, B" and
     * 2; zero clears the subtitle.
     */
    private void updateSubtitle() {
        final List<Target> receivers = targets.getSelected();
        final int selectionSize = receivers.size();

        switch (selectionSize) {
            case 0:
                view.setSubtitle(null);
                break;
            case 1:
                view.setSubtitle(receivers.get(0).title);
                break;
            case 2:
                view.setSubtitle(receivers.get(0).title + ", " +
                        receivers.get(1).title);
                break;
            default:
                view.setSubtitle(getText(R.string.vk_share_send_targets_few,
                        receivers.get(0).title + ", " + receivers.get(1).title,
                        selectionSize - 2));
                break;
        }
    }

    private void setupView() {
        view.showBackButton();

        view.setTitle(getText(R.string.vk_share_group_post_select));
        view.setEmptyText(getText(R.string.vk_share_no_groups));
        view.setErrorMessage(getText(R.string.vk_share_could_not_find_group));
        view.showCommentInput();

        // The list is set before the load check, so cached groups show at once; while loading, the
        // list holds whatever getGroups() currently returns, under the progress indicator.
        view.setTargets(targets.getGroups());

        // A loaded but empty list hides search and send. While loading, send is hidden and groups
        // are requested unless a request is already running.
        if (targets.isGroupsLoaded()) {
            if (targets.getGroups().isEmpty()) {
                view.hideSearchButton();
                view.hideSendButton();
            } else {
                view.showSearchButton();
                view.showSendButton();
            }
            view.showContent();
        } else {
            view.showProgress();
            view.hideSendButton();

            if (!loader.isGroupsLoading()) {
                loader.loadGroups();
            }
        }

        updateSubtitle();
        updateSendButton();
    }

    @Override
    public void onTargetClick(@NonNull final Target target, final int position) {
        final int selectionSize = targets.getSelectedCount();
        // Animates only when the selection moves between empty and non-empty: a first pick from 0,
        // or deselecting the only selected group. A click with 2 selected is not animated.
        if (selectionSize == 0 || (selectionSize == 1 && targets.isSelected(target))) {
            KitKatTransitions.applyTransition(view);
        }

        targets.toggleSelection(target);
        view.notifyTargetChanged(position);
        updateSubtitle();
        updateSendButton();
    }

    @Override
    public void onBackClick() {
        host.navigateTo(new CommonPresenter(this));
    }

    @Override
    public void onSendClick() {
        if (targets.getSelectedCount() != 0) {
            host.postToGroups(view.getCommentText(), targets.getSelected());
            view.dismiss();
        } else {
            ToastUtils.showText(getText(R.string.vk_share_recipients_in_group_empty));
        }
    }

    @Override
    public void onSearchClick() {
        host.navigateTo(new GroupSearchPresenter(this));
    }

    @Override
    public void onGroupsLoaded(@NonNull ArrayList<Target> receivers) {
        // After storing the groups, applies the same button rule as setupView, so an empty result
        // hides search and send.
        super.onGroupsLoaded(receivers);
        view.setTargets(targets.getGroups());

        if (targets.getGroups().isEmpty()) {
            view.hideSearchButton();
            view.hideSendButton();
        } else {
            view.showSearchButton();
            view.showSendButton();
        }

        view.showContent();
    }

    @Override
    public void onRetryClick() {
        // Retries only when no group load is running, and shows progress until onGroupsLoaded
        // arrives.
        if (!loader.isGroupsLoading()) {
            loader.loadGroups();
            view.showProgress();
        }
    }
}
