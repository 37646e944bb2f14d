/*
 * Group picker variant whose loadGroups override requests live groups from the shared loader.
 */
package com.vk.sharing;

import androidx.annotation.NonNull;

public class LivesGroupPickerPresenter extends UniversalGroupPickerPresenter {

    LivesGroupPickerPresenter(@NonNull BasePresenter.PresenterHost host) {
        super(host);
    }

    @Override
    protected void loadGroups() {
        loader.loadLiveGroups();
    }
}
