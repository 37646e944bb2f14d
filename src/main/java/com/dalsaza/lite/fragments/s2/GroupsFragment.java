package com.dalsaza.lite.fragments.s2;

import com.vk.dto.group.Group;

import java.util.Collections;
import java.util.Comparator;

import me.grishka.appkit.fragments.AppKitFragment;

class GroupsFragment implements Runnable {
    final GroupsTabsFragment fragment;

    GroupsFragment(GroupsTabsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // events are ordered by start time before they are split into sections
        Collections.sort(this.fragment.events, new Comparator<Group>() {
            public int compare(Group group, Group group2) {
                // Integer.compare sorts in ascending order without the overflow that subtracting
                // two ints could cause.
                return Integer.compare(group.startTime, group2.startTime);
            }
        });
        this.fragment.eventsFragment.setGroups(this.fragment.events, ((AppKitFragment) fragment).I);
        this.fragment.allGroupsFragment.setGroups(this.fragment.groups);
        this.fragment.onDataLoaded();
        this.fragment.P3();
        this.fragment.q1();
    }
}
