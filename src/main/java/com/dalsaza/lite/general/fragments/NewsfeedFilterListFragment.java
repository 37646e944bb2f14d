package com.dalsaza.lite.general.fragments;

import vk.api.users.requests.GetUsersGroupRequest;

import com.vk.api.base.ApiCallbackDisposable;
import com.vk.api.base.ApiRequest;
import com.vk.api.newsfeed.NewsfeedDeleteBan;
import com.vk.dto.user.UserProfile;
import com.dalsaza.lite.api.ResultlessCallback;

/**
 * Lists sources hidden from the newsfeed and lets the user unhide them.
 */
public class NewsfeedFilterListFragment extends FilterListFragment {
    @Override
    protected GetUsersGroupRequest createRequest() {
        return GetUsersGroupRequest.forNewsfeed();
    }

    @Override
    protected int getEmptyTextResId() {
        return 2131888374;
    }

    @Override
    protected int getTitleResId() {
        return 2131888373;
    }

    @Override
    protected void removeUser(final UserProfile userProfile) {
        ApiRequest request = new NewsfeedDeleteBan(userProfile.uid);
        // The profile is removed from the list only after the server call succeeds. Attaching the
        // callback to the activity scopes it to that screen.
        ApiCallbackDisposable callback = request.withCallback(new ResultlessCallback(this) {

            @Override
            public void handleSuccess() {
                onUserRemoved(userProfile);
            }
        });
        callback.attachTo(this.getActivity());
        callback.execute();
    }
}
