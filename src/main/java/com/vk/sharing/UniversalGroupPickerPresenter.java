/*
 * Turns the view into a one-pick list of communities, shows progress and calls loadGroups from the
 * constructor, so a subclass's loadGroups runs before the subclass constructor's own body. After
 * the base handling of loaded groups, the view lists targets.getGroups(). A tap reports the target
 * to the host and dismisses, and retry shows progress and loads again.
 */
package com.vk.sharing;

import androidx.annotation.NonNull;

import com.vk.sharing.target.Target;

import java.util.ArrayList;

/** Picks one community from those that loadGroups gives; the pick goes back to the host. */
abstract class UniversalGroupPickerPresenter extends BasePresenter {

    UniversalGroupPickerPresenter(@NonNull BasePresenter.PresenterHost host) {
        super(host);
        view.setTitle(getText(R.string.vk_share_group_post));
        view.hideSearchButton();
        view.setEmptyText(getText(R.string.vk_share_no_groups));
        view.setErrorMessage(getText(R.string.vk_share_could_not_find_group));
        view.hideBottomBar();
        view.showProgress();
        loadGroups();
    }

    protected abstract void loadGroups();

    @Override
    public void onGroupsLoaded(@NonNull ArrayList<Target> receivers) {
        super.onGroupsLoaded(receivers);
        view.setTargets(targets.getGroups());
        view.showContent();
    }

    @Override
    public void onTargetClick(@NonNull Target target, int position) {
        host.onTargetPicked(target);
        view.dismiss();
    }

    @Override
    public void onRetryClick() {
        view.showProgress();
        loadGroups();
    }
}
