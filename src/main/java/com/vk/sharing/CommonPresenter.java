/*
 * Drives the main recipient list. It sets up the header, starts the first target load when needed,
 * and keeps a selection-state object that decides what a target click does. EmptySelectionState
 * shows the actions panel. SelectedState shows the comment input, the send button, a subtitle of
 * chosen names and a recipient count. chooseSelectionState picks the starting state on every
 * entry, and later clicks move between the two states. When the host reports no actions, only
 * SelectedState is used. The presenter is entered from the host, from dialog search with a picked
 * target, or from group post, and it hands off to search, group post, wall post or send.
 */
package com.vk.sharing;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vk.core.util.ToastUtils;
import com.vk.metrics.eventtracking.VkTracker;
import com.vk.sharing.target.Target;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Common Sharing Fragment MVP-presenter
 * Reacts on user interaction, holds required view states.
 */
final class CommonPresenter extends BasePresenter {

    /**
     * Shared click behaviour: selectTarget toggles the target in Targets, redraws only its row and
     * refreshes the header notice for that target. It always returns true.
     */
    private abstract class SelectionState2 {

        abstract void handleClick(@NonNull Target target, int position);

        final boolean selectTarget(final @NonNull Target target, final int position) {
            targets.toggleSelection(target);
            view.notifyTargetChanged(position);
            updateHeaderVisibility(target);
            return true;
        }
    }

    private final class SelectedState extends SelectionState2 {

        /**
         * Names at most two titles. For example, a selection of A, B, C, D passes "A, B" and 2 to
         * vk_share_send_targets_few, while a single selection shows A alone.
         */
        private void updateSubtitle() {
            final List<Target> selection = targets.getSelected();
            final int selectionSize = selection.size();

            switch (selectionSize) {
                case 0:
                    view.setSubtitle(null);
                    break;
                case 1:
                    view.setSubtitle(selection.get(0).title);
                    break;
                case 2:
                    view.setSubtitle(selection.get(0).title + ", " +
                            selection.get(1).title);
                    break;
                default:
                    view.setSubtitle(getText(R.string.vk_share_send_targets_few,
                            selection.get(0).title + ", " + selection.get(1).title,
                            selectionSize - 2));
                    break;
            }
        }

        /**
         * A single recipient is shown as count 0 on the send button; any other size is passed
         * through, so 0 gives 0 and 3 gives 3.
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
         * When the click empties the selection and actions exist, a new EmptySelectionState is
         * created, and its constructor brings the actions panel back. Otherwise the subtitle and
         * count are refreshed.
         */
        @Override
        public void handleClick(@NonNull final Target target, final int position) {
            VkTracker.trackEvent("CRUCIAL.SHARE_SELECTION_DEFAULT", "position", position);

            if (!selectTarget(target, position)) {
                return;
            }

            if (targets.getSelectedCount() == 0 && host.getActionsInfo().hasActions()) {
                // Nothing is selected and actions are available: back to the empty-selection state
                selectionState = new EmptySelectionState();
            } else {
                updateSubtitle();
                updateSendButton();
            }
        }

        /**
         * Runs on every switch into this state, so the subtitle, count, comment input and send
         * button are set up again each time.
         */
        public SelectedState() {
            updateSubtitle();
            updateSendButton();
            view.showCommentInput();
            view.showSendButton();
            KitKatTransitions.applyTransition(view);
        }
    }

    /**
     * Used only while nothing is selected and the host has actions. After the first click it
     * switches to SelectedState, whose constructor sees the new selection.
     */
    private final class EmptySelectionState extends SelectionState2 {

        /**
         * Toggles the target before switching state, so the new state's setup sees the first
         * selected target.
         */
        @Override
        void handleClick(@NonNull final Target target, final int position) {
            selectTarget(target, position);
            selectionState = new SelectedState();
        }

        /**
         * Starts the transition before changing visibility so that showing the actions panel and
         * clearing the subtitle are animated.
         */
        EmptySelectionState() {
            KitKatTransitions.applyTransition(view);
            view.setSubtitle(null);
            view.showActionsPanel();
            view.hideHeaderMessage();
        }
    }

    /**
     * Never changed in place. Each switch builds a new state, and that state's constructor updates
     * the view.
     */
    private SelectionState2 selectionState;

    CommonPresenter(final @NonNull BasePresenter.PresenterHost host) {
        this(host, false);
    }

    /**
     * With searchOpenedOnStart the view is expanded, and the progress indicator is not shown while
     * targets load.
     */
    CommonPresenter(final @NonNull BasePresenter.PresenterHost host, final boolean searchOpenedOnStart) {
        super(host);

        if(searchOpenedOnStart) {
            view.expand();
        }

        initTitles();

        // Cached targets are shown at once. Otherwise loading starts from offset 0, unless a load
        // is already running, so re-entering this screen does not start a second request.
        if (targets.isTargetsLoaded()) {
            view.setTargets(targets.getAllTargets());
            view.showContent();
        } else {
            if (!loader.isTargetsLoading()) {
                loader.loadTargets(0);
            }

            if(!searchOpenedOnStart) {
                view.showProgress();
            }
        }

        view.hideBackButton();
        view.showMoreButton();
        view.hideActionsPanel();
        view.hideHeaderMessage();
        view.setHeaderDividerVisible(false);
        view.showCloseButton();
        view.showSearchButton();
        view.showContent();

        view.setTargets(targets.getAllTargets());

        // Must come after the hideActionsPanel calls above, because EmptySelectionState shows the
        // panel and would otherwise be overridden.
        chooseSelectionState();
    }

    /**
     * Called when leaving the dialog search, with the clicked target or null.
     */
    CommonPresenter(final @NonNull DialogSearchPresenter dialogSearchPresenter, final @Nullable Target selectedTarget) {
        super(dialogSearchPresenter);

        KitKatTransitions.applyTransition(view);
        initTitles();

        // A target found by search may be missing from the list, so it is added before being
        // toggled. Picking an already selected target deselects it.
        if (null != selectedTarget) {
            if (!targets.containsTarget(selectedTarget)) {
                targets.addTarget(selectedTarget);
            }

            targets.toggleSelection(selectedTarget);
        }

        // Search state is reset in the model, so the next DialogSearchPresenter starts with an
        // empty query and requests hints again.
        targets.finishSearch();
        targets.setSearchResults(null);
        targets.setSearchQuery("");

        updateHeaderVisibility(selectedTarget);

        view.closeSearch();
        view.hideBackButton();
        view.showSearchButton();
        view.setSearchQuery(null);
        view.setTargets(targets.getAllTargets());
        view.showContent();

        chooseSelectionState();
    }

    /**
     * Switching from GroupPostPresenter to CommonPresenter.
     */
    CommonPresenter(final @NonNull GroupPostPresenter groupPostPresenter) {
        super(groupPostPresenter);

        KitKatTransitions.applyTransition(view);
        initTitles();
        view.showSearchButton();
        view.hideBackButton();
        // Group post selects through the same Targets selection, so its choices are dropped before
        // recipients are shown.
        targets.clearSelection();

        if (targets.isTargetsLoaded()) {
            view.setTargets(targets.getAllTargets());
            view.showContent();
        } else {
            if (!loader.isTargetsLoading()) {
                loader.loadTargets(0);
            }
            view.showProgress();
        }

        chooseSelectionState();
    }

    /**
     * The "visible only to you" notice appears only for a checked user target; null or any other
     * target hides it.
     */
    private void updateHeaderVisibility(final @Nullable Target selected) {
        if (null != selected && selected.isUser() && selected.checked) {
            view.showHeaderMessage(R.drawable.vk_icon_user_24, R.string.vk_share_send_visible_only_you);
        } else {
            view.hideHeaderMessage();
        }
    }

    private void initTitles() {
        view.setTitle(getText(R.string.vk_share_send));
        view.setEmptyText(getText(R.string.vk_share_no_hints));
        view.setErrorMessage(getText(R.string.vk_share_could_not_find_recipient));
        view.hideActionsPanel();
    }

    /**
     * Without actions, SelectedState is used even for an empty selection, which keeps the comment
     * input and send button on screen.
     */
    private void chooseSelectionState() {
        if (!host.getActionsInfo().hasActions()) {
            selectionState = new SelectedState();
            return;
        }

        selectionState = targets.getSelectedCount() == 0 ? new EmptySelectionState() : new SelectedState();
    }

    @Override
    public void onTargetClick(@NonNull final Target target, final int position) {
        selectionState.handleClick(target, position);
    }

    @Override
    public void onSendClick() {
        // Sending needs at least one recipient. It passes the comment text and the selection to
        // the host and then dismisses; an empty selection only shows a toast.
        if (targets.getSelectedCount() != 0) {
            host.sendWithComment(view.getCommentText(), targets.getSelected());
            view.dismiss();
        } else {
            ToastUtils.showText(getText(R.string.vk_share_recipients_empty));
        }
    }

    @Override
    public void onSearchTargetsLoaded(@NonNull ArrayList<Target> receivers) {
        super.onSearchTargetsLoaded(receivers);

        view.setTargets(targets.getAllTargets());
        view.showContent();
    }

    @Override
    public void onRetryClick() {
        // Resumes from getLoadedCount() as the offset, so earlier pages are not requested again.
        // Nothing happens while a load is running.
        if (!loader.isTargetsLoading()) {
            loader.loadTargets(targets.getLoadedCount());
            view.showProgress();
        }
    }

    @Override
    public void onLoadMore() {
        if (!loader.isTargetsLoading() && !targets.isAllTargetsLoaded()) {
            loader.loadTargets(targets.getLoadedCount());
        }
    }

    @Override
    public void onSearchClick() {
        host.navigateTo(new DialogSearchPresenter(this));
    }

    @Override
    public void onActionClick(int chooseType) {
        // 1 opens wall post and 2 opens group post. 3 hides the view and runs onDoneAction. 4
        // opens attachments and 5 saves a draft, each then dismissing. 6 opens settings. Any other
        // value does nothing.
        switch (chooseType) {
            case 4:
                host.openAttachments();
                view.dismiss();
                break;
            case 3:
                view.hideAndRun(onDoneAction);
                break;
            case 2:
                host.navigateTo(new GroupPostPresenter(this));
                break;
            case 1:
                host.navigateTo(new WallPostPresenter(this));
                break;
            case 5:
                host.saveDraft();
                view.dismiss();
                break;
            case 6:
                host.openSettings();
                break;
        }
    }

    @Override
    public void onViewAttached() {
        // Shows the progress indicator again if a load is still running when the view is attached.
        if(loader.isTargetsLoading()) {
            view.showProgress();
        }
    }

    /**
     * A Kotlin Function0 wrapper so that hideAndRun can call host.showComposer(). It returns
     * Unit.INSTANCE as Function0<Unit> requires.
     */
    private final Function0<Unit> onDoneAction = new Function0<Unit>() {
        @Override
        public Unit invoke() {
            host.showComposer();
            return Unit.INSTANCE;
        }
    };
}
