/*
 * Shows a list of groups that can switch into a search run through GroupsSearch requests.
 * setGroups fills both the plain list segmenter and the search segmenter's local items from the
 * same list. The searchActive flag decides which of the two getSegmenter returns.
 * onSearchTextChanged turns that flag on at the first non-empty query and off at an empty one, and
 * setGroups resets it to list mode. A tap on a group goes to a caller-supplied listener, or opens
 * the group's profile when none is set.
 */
package com.dalsaza.lite.fragments.s2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.dalsaza.lite.R;
import com.vk.api.base.ApiRequest;
import com.vk.api.groups.GroupsSearch;
import com.vk.common.functions.VoidF1;
import com.vk.core.util.AppContextHolder;
import com.vk.core.util.Screen;
import com.vk.dto.common.data.PaginatedList;
import com.vk.dto.group.Group;
import com.vk.profile.ui.BaseProfileFragment;
import com.dalsaza.lite.auth.VKAccountManager;
import com.dalsaza.lite.data.Groups;
import com.dalsaza.lite.fragments.base.SegmenterFragment;
import com.dalsaza.lite.ui.holder.GroupHolder;
import com.dalsaza.lite.ui.util.ListSegmenter;
import com.dalsaza.lite.ui.util.SearchSegmenter;
import com.dalsaza.lite.ui.util.Segmenter;

import java.util.ArrayList;

public class AllGroupsFragment extends SegmenterFragment<Group> {
    private SearchSegmenter<Group> searchSegmenter;
    private boolean searchActive;
    private ListSegmenter listSegmenter;
    private VoidF1<Group> groupClickListener;
    /**
     * Passed to every search call; it starts true in the constructor and can be changed through
     * setResetSearch.
     */
    private boolean resetSearch;
    private int userId;

    public static AllGroupsFragment newInstance(int userId) {
        final AllGroupsFragment fragment = new AllGroupsFragment();
        final Bundle args = new Bundle();
        args.putInt("user_id", userId);
        fragment.setArguments(args);
        return fragment;
    }

    public AllGroupsFragment() {
        // Each search request is built here as a GroupsSearch from the query, offset and limit
        // that the segmenter hands in.
        searchSegmenter = new SearchSegmenter<Group>(new SearchSegmenter.RequestFactory<Group>() {
            @Override
            public ApiRequest<? extends PaginatedList<? extends Group>> create(String query, int offeset, int limit) {
                return new GroupsSearch(query, offeset, limit);
            }
        }, 50);
        searchSegmenter.setEmptyText((CharSequence) AppContextHolder.context.getString(R.string.groups_search_nothing_found));
        listSegmenter = new ListSegmenter();
        resetSearch = true;
    }

    @Override
    protected Segmenter getSegmenter() {
        return searchActive ? searchSegmenter : listSegmenter;
    }

    public void onSearchTextChanged(final String query) {
        // An empty or null query leaves search mode only when it was active, so repeated empty
        // input does nothing. A non-empty query enters search mode once and then searches on every
        // change: typing "a" and then "ab" flips the flag and calls updateList once, but runs two
        // searches.
        if (TextUtils.isEmpty(query)) {
            if (searchActive) {
                searchActive = false;
                updateList();
                x0(true);
            }
        } else {
            if (!searchActive) {
                searchActive = true;
                updateList();
                x0(false);
            }
            searchSegmenter.search(query, resetSearch);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The search segmenter gets Z here, after super.onViewCreated has run; P3 follows only if
        // setGroups already ran and set Q.
        searchSegmenter.setRecyclerView(Z);
        updateList();
        if (this.Q) {
            P3();
        }
    }

    public AllGroupsFragment setGroupClickListener(@Nullable VoidF1<Group> clickListener) {
        groupClickListener = clickListener;
        return this;
    }

    public void setResetSearch(boolean resetSearch) {
        this.resetSearch = resetSearch;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the arguments that newInstance sets; a fragment made with the bare constructor has
        // null arguments, and this call fails.
        userId = getArguments().getInt("user_id");
        x0(VKAccountManager.isCurrentUser(userId));
    }

    public void openGroupProfile(Group group) {
        // The builder gets the id negated, so group 42 opens profile -42.
        new BaseProfileFragment.Builder(-group.id).open(getActivity());
    }

    @Override
    protected SegmenterAdapter<Group, ?> createAdapter() {
        return new AllGroupsAdapter();
    }

    @Override
    public void onRefresh() {
        Groups.reload(true);
    }

    public void setGroups(ArrayList<Group> groupsList) {
        // New data forces list mode, which drops any active search; both segmenters are rebuilt
        // from the same list.
        searchActive = false;
        g0.clear();
        g0.addAll(groupsList);
        listSegmenter.clear();
        listSegmenter.addItems(groupsList);
        searchSegmenter.clear();
        searchSegmenter.setItems(g0);
        Y4().setSegmenter(listSegmenter);
        this.Q = true;
        // While Z is still null the data is only stored; onViewCreated later calls updateList and,
        // because Q is now true, P3.
        if (Z == null) {
            return;
        }
        updateList();
        P3();
        b5();
    }

    protected void h(int offset, int count) {
        f0.a(false);
    }

    @Override
    protected int getColumnCount() {
        return (I && getView().getMeasuredWidth() > Screen.minTabletWidth) ? 2 : 1;
    }

    @Override
    protected boolean isPaginated() {
        return false;
    }

    private class AllGroupsAdapter extends SegmenterAdapter<Group, GroupHolder> {

        private VoidF1<Group> clickListener = new VoidF1<Group>() {
            @Override
            public void accept(Group group) {
                // A listener passed to setGroupClickListener takes the place of opening the
                // profile.
                if (groupClickListener != null) {
                    groupClickListener.accept(group);
                } else {
                    openGroupProfile(group);
                }
            }
        };

        @Override
        public int getViewType(int position) {
            return 1;
        }

        @Override
        public GroupHolder createViewHolder(ViewGroup viewGroup) {
            final GroupHolder holder = new GroupHolder(viewGroup);
            holder.setClickListener(clickListener);
            return holder;
        }

        @Override
        public String getSectionTitle(int position, int sectionIndex) {
            final Group item = getItem(position);
            return item != null ? item.name : null;
        }
    }
}
