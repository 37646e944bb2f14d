/*
 * Builds a screen with a toolbar, a search field and two tabs over two child fragments: one for
 * all communities and one for events. doLoadData fetches userId's communities and splits them by
 * type into groups and events. It then runs GroupsFragment with this fragment, or calls
 * onDataLoaded if the children are not made yet. A receiver for Groups.ACTION_GROUP_LIST_CHANGED,
 * registered from onCreate to onDestroy, calls W4. The tab listener shows one child and hides the
 * other, and search text goes only to the communities child.
 */
package com.dalsaza.lite.fragments.s2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.dalsaza.lite.BroadcastEvents;
import com.dalsaza.lite.R;
import com.dalsaza.lite.api.SimpleCallback;
import com.dalsaza.lite.auth.VKAccountManager;
import com.dalsaza.lite.data.Groups;
import com.google.android.material.tabs.TabLayout;
import com.vk.api.groups.GroupsGet;
import com.vk.dto.common.data.VKList;
import com.vk.dto.group.Group;

import java.util.ArrayList;

import me.grishka.appkit.fragments.LoaderFragment;

/**
 * A user's communities (AllGroupsFragment, with a search) and events (EventsFragment) in two tabs:
 * loads the user's communities ("user_id", the signed-in user by default), sorts the events out and
 * hands both to the tabs (GroupsFragment); loads them again when the communities change
 * (Groups.reload, which a refresh in either tab starts).
 */
public class GroupsTabsFragment extends LoaderFragment {
    /**
     * Holds the loaded communities whose type is not 1. It is cleared at the start of each
     * successful load, so results do not pile up across reloads.
     */
    final ArrayList<Group> groups = new ArrayList<>();
    /**
     * Holds the communities of type 1 and is filled alongside groups.
     */
    final ArrayList<Group> events = new ArrayList<>();
    /**
     * Set in onViewCreated, either newly created or found again by tag. It is null before then,
     * which doLoadData checks.
     */
    AllGroupsFragment allGroupsFragment;
    EventsFragment eventsFragment;
    private int userId;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it lasts as long as the fragment
     * rather than just its view.
     */
    private final BroadcastReceiver changeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            W4();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to the signed-in user's id both when there are no arguments and when they
        // lack user_id.
        userId = getArguments() != null ? getArguments().getInt("user_id", VKAccountManager.getCurrent().getUid()) : VKAccountManager.getCurrent().getUid();
        IntentFilter filter = new IntentFilter(Groups.ACTION_GROUP_LIST_CHANGED);
        // The flagged overload exists only from TIRAMISU and marks the receiver as not exported;
        // older versions rely on the sender permission alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(changeReceiver, filter, BroadcastEvents.PERMISSION, null, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(changeReceiver, filter, BroadcastEvents.PERMISSION, null);
        }
        W4();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the same activity that registered the receiver in onCreate.
        getActivity().unregisterReceiver(changeReceiver);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        Context context = inflater.getContext();
        Toolbar toolbar = new Toolbar(context);
        toolbar.setTitle(R.string.settings_notifications_communities);
        toolbar.setNavigationIcon(R.drawable.vk_icon_arrow_back_24);
        toolbar.setNavigationOnClickListener(v -> finish());
        EditText search = new EditText(context);
        search.setHint(R.string.search);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Relies on allGroupsFragment having been set in onViewCreated.
                allGroupsFragment.onSearchTextChanged(s.toString());
            }
        });
        TabLayout tabs = new TabLayout(context);
        tabs.addTab(tabs.newTab().setText(R.string.settings_notifications_communities));
        tabs.addTab(tabs.newTab().setText(R.string.profile_events));
        FrameLayout pages = new FrameLayout(context);
        // The fixed id lets both child transactions place their fragments in this container, and
        // lets onViewCreated find the container again.
        pages.setId(R.id.groups_tabs_pages);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(toolbar);
        root.addView(search);
        root.addView(tabs);
        // Zero height with weight 1 makes the pages take all the height left under the toolbar,
        // search field and tabs.
        root.addView(pages, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 1 is the events tab, added second. Search applies only to the
                // communities list, so it is hidden on this tab.
                boolean events = tab.getPosition() == 1;
                search.setVisibility(events ? View.GONE : View.VISIBLE);
                getChildFragmentManager().beginTransaction()
                        .show(events ? eventsFragment : allGroupsFragment)
                        .hide(events ? allGroupsFragment : eventsFragment)
                        .commit();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The tag lookup tells a first start from a recreation. After recreation the child manager
        // has restored both children, and adding new ones would stack duplicates.
        Fragment shown = getChildFragmentManager().findFragmentByTag("groups");
        if (shown == null) {
            allGroupsFragment = AllGroupsFragment.newInstance(userId);
            eventsFragment = EventsFragment.newInstance(userId);
            // Committed at once, so both children exist before the rest of onViewCreated runs. The
            // events child starts hidden to match the first tab being selected.
            getChildFragmentManager().beginTransaction()
                    .add(R.id.groups_tabs_pages, allGroupsFragment, "groups")
                    .add(R.id.groups_tabs_pages, eventsFragment, "events")
                    .hide(eventsFragment)
                    .commitNow();
        } else {
            allGroupsFragment = (AllGroupsFragment) shown;
            eventsFragment = (EventsFragment) getChildFragmentManager().findFragmentByTag("events");
            // If events were showing before recreation, selecting tab 1 brings the tab strip back
            // in line. The strip is the root's third child, after the toolbar and search field.
            if (!eventsFragment.isHidden()) {
                ViewGroup root = (ViewGroup) view.findViewById(R.id.groups_tabs_pages).getParent();
                ((TabLayout) root.getChildAt(2)).getTabAt(1).select();
            }
        }
        if (Q) new GroupsFragment(this).run();
    }

    @Override
    protected void doLoadData() {
        // Whatever T holds is disposed and replaced by the new request.
        if (T != null) T.dispose();
        T = new GroupsGet(userId).setCallback(new SimpleCallback<VKList<Group>>(this) {
            @Override
            public void onSuccess(VKList<Group> loaded) {
                groups.clear();
                events.clear();
                // Type 1 goes to events and any other type to groups. For example, types 0, 1, 0
                // give two groups and one event.
                for (Group group : loaded) {
                    (group.type == 1 ? events : groups).add(group);
                }
                // allGroupsFragment stays null until onViewCreated has run; before that, only
                // onDataLoaded is called.
                if (allGroupsFragment != null) {
                    new GroupsFragment(GroupsTabsFragment.this).run();
                } else {
                    onDataLoaded();
                }
            }
        }).exec();
    }
}
