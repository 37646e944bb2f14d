/*
 * Screen built on the filter list base fragment that shows users from GetUsersGroupRequest.create,
 * with search enabled. Tapping a user loads that user's stories through StoriesController and
 * selects the user only after the load succeeds. Once the view exists, the toolbar gets a title, a
 * close action, the content background and the theme; refreshToolbar reapplies only the theme.
 * Status bar values come from the white-status-bar defaults, and FilterListNavigator opens this
 * fragment class.
 */
package com.vk.stories;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import vk.api.users.requests.GetUsersGroupRequest;

import com.vk.api.base.ApiCallback;
import com.vk.api.sdk.exceptions.VKApiExecutionException;
import com.vk.core.ui.themes.Themable;
import com.vk.dto.stories.model.GetStoriesResponse;
import com.vk.dto.user.UserProfile;
import com.vk.core.ui.themes.VKThemeHelper;
import com.vk.extensions.toolbar.ToolbarExt;
import com.vk.navigation.Navigator;
import com.vk.navigation.markers.FragmentWhiteStatusBar;
import com.vk.navigation.markers.FragmentWithSystemTopBar;
import com.vk.navigation.markers.FragmentWithoutBottomMenuBar;
import com.dalsaza.lite.general.fragments.FilterListFragment;

public class StoriesFilterListFragment extends FilterListFragment implements FragmentWithSystemTopBar, FragmentWhiteStatusBar, FragmentWithoutBottomMenuBar, Themable {

    /**
     * Navigator bound to this fragment's class.
     */
    public static class FilterListNavigator extends Navigator {
        public FilterListNavigator() {
            super(StoriesFilterListFragment.class);
        }
    }

    @Override
    protected void onUserClicked(final UserProfile userProfile) {
        StoriesController.loadStories(userProfile.uid, getActivity(), new ApiCallback<GetStoriesResponse>() {
            @Override
            public void onError(@NonNull VKApiExecutionException kException) {
            }

            @Override
            public void onSuccess(GetStoriesResponse getStoriesResponse) {
                StoriesFilterListFragment.this.selectUser(userProfile);
            }
        });
    }

    public boolean isWhiteStatusBar() {
        return FragmentWhiteStatusBar.DefaultImpls.isWhiteStatusBar(this);
    }

    @Override
    protected int getTitleResId() {
        // Both resource ids are 0; the toolbar title is instead set directly in onViewCreated.
        return 0;
    }

    @Override
    protected int getEmptyTextResId() {
        return 0;
    }

    @Override
    protected GetUsersGroupRequest createRequest() {
        return GetUsersGroupRequest.create();
    }

    public int getStatusBarColor() {
        return FragmentWhiteStatusBar.DefaultImpls.getStatusBarColor(this);
    }

    public boolean showsSearch() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Lets the root view be inset for the system bars, since the fragment declares a system
        // top bar.
        view.setFitsSystemWindows(true);
        Toolbar toolbar = getToolbar();
        // If there is no toolbar, none of the title, navigation or theme setup runs.
        if (toolbar != null) {
            toolbar.setTitle(R.string.stories_filter_title);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StoriesFilterListFragment.this.finish();
                }
            });
            VKThemeHelper.applyBackgroundAttr(toolbar, R.attr.background_content);
            ToolbarExt.applyTheme(toolbar);
        }
    }

    /**
     * Reapplies only the theme and leaves the title, navigation and background as set in
     * onViewCreated.
     */
    public void refreshToolbar() {
        Toolbar toolbar = getToolbar();
        if (toolbar != null) {
            ToolbarExt.applyTheme(toolbar);
        }
    }
}
