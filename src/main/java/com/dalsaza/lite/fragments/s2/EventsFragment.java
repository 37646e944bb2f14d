/*
 * Shows groups split into an upcoming section and a past section, by comparing each group's start
 * time with the current time in seconds. setGroups stores the list in g0, builds the sections in a
 * SectionSegmenter and hands that segmenter to the adapter. GroupsFragment sorts the list by
 * ascending start time before calling setGroups. Upcoming events therefore come soonest first, and
 * after the reversal past events come latest first. A tap goes to a caller-supplied listener or
 * opens the group's profile.
 */
package com.dalsaza.lite.fragments.s2;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.dalsaza.lite.R;
import com.vk.common.functions.VoidF1;
import com.vk.core.util.AppContextHolder;
import com.vk.core.util.Screen;
import com.vk.core.util.TimeUtils;
import com.vk.dto.group.Group;
import com.vk.profile.ui.BaseProfileFragment;
import com.dalsaza.lite.auth.VKAccountManager;
import com.dalsaza.lite.data.Groups;
import com.dalsaza.lite.fragments.base.SegmenterFragment;
import com.dalsaza.lite.ui.holder.GroupHolder;
import com.dalsaza.lite.ui.util.SectionSegmenter;
import com.dalsaza.lite.ui.util.Segmenter;

import java.util.ArrayList;
import java.util.List;

public class EventsFragment extends SegmenterFragment<Group> {
    private SectionSegmenter sectionSegmenter = new SectionSegmenter();
    private VoidF1<Group> groupClickListener;
    private int userId;

    public static EventsFragment newInstance(int userId) {
        final EventsFragment fragment = new EventsFragment();
        final Bundle args = new Bundle();
        args.putInt("user_id", userId);
        fragment.setArguments(args);
        return fragment;
    }

    public EventsFragment setGroupClickListener(@Nullable VoidF1<Group> clickListener) {
        groupClickListener = clickListener;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = getArguments().getInt("user_id");
        // Requires the arguments that newInstance sets; x0 receives whether user_id is the current
        // account.
        x0(VKAccountManager.isCurrentUser(userId));
    }

    public void setGroups(List<Group> groups, boolean lastResponded) {
        g0.clear();
        g0.addAll(groups);

        List<Group> pastEvents = new ArrayList<>();
        List<Group> upcomingEvents = new ArrayList<>();
        int currentTime = TimeUtils.currentTimeSeconds();
        for (int i = 0; i < groups.size(); i++) {
            Group group = groups.get(i);
            // Only a start strictly after now counts as upcoming, so an event starting this second
            // is past. With now at 200 and sorted start times 100, 200 and 300, upcoming holds 300
            // and past holds 100 and 200.
            if (group.startTime > currentTime) upcomingEvents.add(group);
            else pastEvents.add(group);
        }

        sectionSegmenter.clear();
        // A section is added only when it has at least one group.
        if (!upcomingEvents.isEmpty()) {
            sectionSegmenter.addSection(upcomingEvents, AppContextHolder.context.getString(R.string.events_upcoming));
        }
        if (!pastEvents.isEmpty()) {
            // Reversing the ascending list puts the latest past event first, so the example's 100,
            // 200 becomes 200, 100.
            final ArrayList<Group> reversedPastEvents = new ArrayList<>(pastEvents.size());
            for (int i = pastEvents.size() - 1; i >= 0; i--) {
                reversedPastEvents.add(pastEvents.get(i));
            }
            sectionSegmenter.addSection(reversedPastEvents, AppContextHolder.context.getString(R.string.events_past));
        }
        Y4().setSegmenter(sectionSegmenter);

        this.Q = true;
        // While Z is still null only the data is kept; onViewCreated later calls updateList, then
        // P3 because Q is set.
        if (Z == null) {
            return;
        }
        updateList();
        P3();
        b5();
    }

    public void openGroupProfile(Group group) {
        // The group id is negated for the profile builder, so group 42 opens profile -42.
        new BaseProfileFragment.Builder(-group.id).open(getActivity());
    }

    @Override
    protected SegmenterAdapter<Group, ?> createAdapter() {
        return new EventsAdapter();
    }

    @Override
    protected int getColumnCount() {
        return (I & getView().getMeasuredWidth() > Screen.minTabletWidth) ? 2 : 1;
    }

    @Override
    protected Segmenter getSegmenter() {
        return sectionSegmenter;
    }

    protected void h(int offset, int count) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        updateList();
        if (this.Q) {
            P3();
        }
    }

    @Override
    public void onRefresh() {
        Groups.reload(true);
    }

    private class EventsAdapter extends SegmenterAdapter<Group, GroupHolder> {
        private VoidF1<Group> clickListener = new VoidF1<Group>() {
            @Override
            public void accept(Group group) {
                // A listener set through setGroupClickListener takes the place of opening the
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
            final Group group = getItem(position);
            return group.name;
        }
    }
}
