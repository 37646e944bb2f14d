/*
 * Configures FilterListFragment for the newsfeed filter list. It supplies the request that loads
 * the users, the empty-list text and the title. Removing a user sends NewsfeedDeleteBan with the
 * profile's uid, and onUserRemoved runs with that same profile after success.
 */
package com.dalsaza.lite.general.fragments;

import com.dalsaza.lite.R;
import vk.api.users.requests.GetUsersGroupRequest;

import com.vk.api.base.ApiCallbackDisposable;
import com.vk.api.base.ApiRequest;
import com.vk.api.newsfeed.NewsfeedDeleteBan;
import com.vk.dto.user.UserProfile;
import com.dalsaza.lite.api.ResultlessCallback;

public class NewsfeedFilterListFragment extends FilterListFragment {
    @Override
    protected GetUsersGroupRequest createRequest() {
        return GetUsersGroupRequest.forNewsfeed();
    }

    @Override
    protected int getEmptyTextResId() {
        return R.string.newsfeed_filter_empty;
    }

    @Override
    protected int getTitleResId() {
        return R.string.newsfeed_filter_title;
    }

    @Override
    protected void removeUser(final UserProfile userProfile) {
        ApiRequest request = new NewsfeedDeleteBan(userProfile.uid);
        // Only success is handled here; a failed request does not call onUserRemoved.
        ApiCallbackDisposable callback = request.withCallback(new ResultlessCallback(this) {

            @Override
            public void handleSuccess() {
                onUserRemoved(userProfile);
            }
        });
        // The callback is attached to the activity before execute is called.
        callback.attachTo(this.getActivity());
        callback.execute();
    }
}
