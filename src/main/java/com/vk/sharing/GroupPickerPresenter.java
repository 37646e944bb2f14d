package com.vk.sharing;

import androidx.annotation.NonNull;

import com.vk.sharing.picker.GroupPickerInfo;
import com.vk.sharing.target.Target;
import com.dalsaza.lite.auth.VKAccountManager;

import java.util.ArrayList;

/**
 * Lets the user pick the group or profile to post as, for the target in the picker info.
 */
public class GroupPickerPresenter extends BasePresenter {

    private GroupPickerInfo pickerInfo;

    GroupPickerPresenter(final @NonNull BasePresenter.PresenterHost host) {
        super(host);

        pickerInfo = host.getGroupPickerInfo();

        view.expand();

        setupView();
    }

    /**
     * Indexed loop; the list may contain null entries, which are skipped.
     */
    private Target findTargetById(final @NonNull ArrayList<Target> targets, final int id) {
        for (int i = 0; i < targets.size(); i++) {
            final Target target = targets.get(i);
            if (target == null) continue;

            if (target.id == id) {
                return target;
            }
        }

        return null;
    }

    private Target createSelfTarget() {
        final Target myProfile = new Target(VKAccountManager.getCurrent().toUserProfile());
        myProfile.title = getText(R.string.vk_share_myprofile);
        return myProfile;
    }

    private void setupView() {
        view.setTitle(getText(R.string.vk_share_group_post));
        view.hideSearchButton();
        view.setEmptyText(getText(R.string.vk_share_no_groups));
        view.setErrorMessage(getText(R.string.vk_share_could_not_find_group));
        view.hideBottomBar();

        if (targets.isGroupsLoaded()) {
            // Group list is already loaded
            view.setTargets(targets.getGroups());
            view.showContent();
        } else {
            view.showProgress();

            if (!loader.isGroupsLoading()) {
                loadSelectedGroup();
            }
        }
    }

    private void loadSelectedGroup() {
        loader.loadGroupsFor(pickerInfo.targetId);
    }

    /**
     * Build list of target that should be displayed in the GroupPicker
     * - Self target (My Profile) first
     * - Current owner (pickerInfo.ownerId), then the target (pickerInfo.targetId)
     * - Remaining received groups, if pickerInfo.showGroups is set
     * The current owner, or else the self target, is marked as checked.
     */
    private ArrayList<Target> buildTargetList(final @NonNull ArrayList<Target> groups) {
        final ArrayList<Target> allTargets = new ArrayList<>();
        final Target me = createSelfTarget();
        allTargets.add(me);

        // current owner
        final int owner = pickerInfo.ownerId;
        // The owner is added only when positive and distinct from the target. If it is absent from
        // the list, it is skipped.
        if (owner != pickerInfo.targetId && owner > 0) {
            final Target target = findTargetById(groups, owner);
            if (target != null) {
                groups.remove(target);
                allTargets.add(target);
            }
        }

        // the target
        final Target target = findTargetById(groups, pickerInfo.targetId);
        if (target != null) {
            groups.remove(target);
            allTargets.add(target);
        }

        // remaining groups are added at the end of the list
        if (pickerInfo.showGroups) {
            for (Target group : groups) {
                // With postableOnly, only groups allowing posts are added; otherwise open groups
                // are also added.
                final boolean appendGroup = (!pickerInfo.postableOnly && !group.isClosed()) || group.canPost();

                if (appendGroup) {
                    allTargets.add(group);
                }
            }
        }

        final Target current = findTargetById(allTargets, pickerInfo.ownerId);
        if (null != current) {
            current.checked = true;
        } else {
            me.checked = true;
        }

        return allTargets;
    }

    @Override
    public void onTargetClick(@NonNull Target target, int position) {
        host.onTargetPicked(target);
        view.dismiss();
    }

    @Override
    public void onGroupsLoaded(@NonNull ArrayList<Target> receivers) {
        // Stores the built list, with the self target and ordering, rather than the raw groups.
        super.onGroupsLoaded(buildTargetList(receivers));

        view.setTargets(targets.getGroups());
        view.showContent();
    }

    @Override
    public void onRetryClick() {
        if (!loader.isGroupsLoading()) {
            loadSelectedGroup();
            view.showProgress();
        }
    }
}
