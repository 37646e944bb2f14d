/*
 * Filter panel for group search. initViews looks up a community-type spinner, a sort spinner and
 * two checkboxes, fills the spinners from enum values and wires listeners. These listeners write
 * each choice into the shared GroupsSearchParams and call notifyParamsChanged. applyParams pushes
 * a params object back into the widgets. The spinner listeners do nothing while getBlockChanges is
 * true. The event checkbox is shown only while the community type is EVENT and is unchecked
 * whenever it is hidden.
 */
package com.vk.search.view;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Spinner;

import com.dalsaza.lite.R;
import com.vk.common.view.settings.SettingsCheckBoxView;
import com.vk.extensions.ViewExtKt;
import com.vk.search.GroupsSearchParams;


public final class GroupsSearchParamsView extends BaseSearchParamsView<GroupsSearchParams> {
    /**
     * All widgets are null until initViews runs, and every use null-checks them, so earlier calls
     * do nothing to the widgets.
     */
    private SettingsCheckBoxView eventCheckbox;
    private Spinner sortSpinner;
    private Spinner communityTypeSpinner;
    private SettingsCheckBoxView topCheckbox;

    /**
     * Pairs the search params with a selectAll flag, which createState always sets to true.
     */
    public static final class SavedState {
        private final GroupsSearchParams searchParams;
        private final boolean selectAll;

        public SavedState(GroupsSearchParams groupsSearchParams, boolean selectAll) {
            this.searchParams = groupsSearchParams;
            this.selectAll = selectAll;
        }

        public final GroupsSearchParams getSearchParams() {
            return this.searchParams;
        }

        public final boolean isSelectAll() {
            return this.selectAll;
        }
    }

    public static final class SortSelectedListener implements AdapterView.OnItemSelectedListener {
        final GroupsSearchParamsView view;

        SortSelectedListener(GroupsSearchParamsView groupsSearchParamsView) {
            this.view = groupsSearchParamsView;
        }

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View itemView, int position, long id) {
            // Positions follow the order in which the setup method added rows, which is
            // SortType.values(), so the position maps back to the chosen sort type.
            if (!this.view.getBlockChanges()) {
                this.view.getSearchParams().setSortType(GroupsSearchParams.SortType.Companion.fromPosition(position));
                Spinner sortSpinner = GroupsSearchParamsView.getSortSpinner(this.view);
                if (sortSpinner != null) {
                    // The sort spinner is marked selected after any choice, while the community
                    // spinner is marked only when its value differs from the default.
                    sortSpinner.setSelected(true);
                }
                this.view.notifyParamsChanged();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    }

    public static final class CommunityTypeSelectedListener implements AdapterView.OnItemSelectedListener {
        final GroupsSearchParamsView view;

        CommunityTypeSelectedListener(GroupsSearchParamsView groupsSearchParamsView) {
            this.view = groupsSearchParamsView;
        }

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View itemView, int position, long id) {
            if (!this.view.getBlockChanges()) {
                this.view.getSearchParams().setCommunityType(GroupsSearchParams.CommunityType.Companion.fromPosition(position));
                Spinner spinner = GroupsSearchParamsView.getCommunityTypeSpinner(this.view);
                if (spinner != null) {
                    // For example, picking the default community type clears the selected state.
                    spinner.setSelected(this.view.getSearchParams().getCommunityType() != GroupsSearchParams.Companion.getDefaultCommunityType());
                }
                // Runs before notifyParamsChanged, so the event checkbox already matches the new
                // type when the change is reported.
                GroupsSearchParamsView.refreshEventVisibility(this.view);
                this.view.notifyParamsChanged();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    }

    /**
     * Only hands params and activity to the base view; widgets are bound later in initViews.
     */
    public GroupsSearchParamsView(GroupsSearchParams groupsSearchParams, Activity activity) {
        super(groupsSearchParams, activity);
    }

    /**
     * Static accessors that the nested listener classes use to read the private spinners and run
     * updateEventVisibility.
     */
    public static final Spinner getCommunityTypeSpinner(GroupsSearchParamsView groupsSearchParamsView) {
        return groupsSearchParamsView.communityTypeSpinner;
    }

    public static final Spinner getSortSpinner(GroupsSearchParamsView groupsSearchParamsView) {
        return groupsSearchParamsView.sortSpinner;
    }

    public static final void refreshEventVisibility(GroupsSearchParamsView groupsSearchParamsView) {
        groupsSearchParamsView.updateEventVisibility();
    }

    // The event-only checkbox is shown just for events and is reset when hidden.
    private final void updateEventVisibility() {
        if (getSearchParams().getCommunityType() == GroupsSearchParams.CommunityType.EVENT) {
            SettingsCheckBoxView checkBox = this.eventCheckbox;
            if (checkBox != null) {
                checkBox.setVisibility(View.VISIBLE);
            }
            return;
        }
        SettingsCheckBoxView uncheckedBox = this.eventCheckbox;
        if (uncheckedBox != null) {
            uncheckedBox.setChecked(false);
        }
        SettingsCheckBoxView hiddenBox = this.eventCheckbox;
        if (hiddenBox != null) {
            hiddenBox.setVisibility(View.GONE);
        }
    }

    /**
     * Adds one localized title per SortType, then attaches the listener; the community-type setup
     * does the same for CommunityType.
     */
    private final void setupSortSpinner() {
        // Rows go in SortType.values() order, so a spinner position equals the enum's ordinal.
        ArrayAdapter<String> adapter = new BaseSearchParamsView.ParamsSpinnerAdapter<>(getActivity());
        for (GroupsSearchParams.SortType sortType : GroupsSearchParams.SortType.values()) {
            adapter.add(getActivity().getString(sortType.getTitleRes()));
        }
        Spinner spinner = this.sortSpinner;
        if (spinner != null) {
            spinner.setAdapter(adapter);
        }
        Spinner listenedSpinner = this.sortSpinner;
        if (listenedSpinner != null) {
            listenedSpinner.setOnItemSelectedListener(new SortSelectedListener(this));
        }
    }

    private final void setupCommunityTypeSpinner() {
        ArrayAdapter<String> adapter = new BaseSearchParamsView.ParamsSpinnerAdapter<>(getActivity());
        for (GroupsSearchParams.CommunityType communityType : GroupsSearchParams.CommunityType.values()) {
            adapter.add(getActivity().getString(communityType.getTitleRes()));
        }
        Spinner spinner = this.communityTypeSpinner;
        if (spinner != null) {
            spinner.setAdapter(adapter);
        }
        Spinner listenedSpinner = this.communityTypeSpinner;
        if (listenedSpinner != null) {
            listenedSpinner.setOnItemSelectedListener(new CommunityTypeSelectedListener(this));
        }
    }

    @Override
    public SavedState createState() {
        return new SavedState(getSearchParams(), true);
    }

    @Override
    public void initViews(View view) {
        this.communityTypeSpinner = (Spinner) ViewExtKt.findView(view, R.id.search_params_community_type);
        setupCommunityTypeSpinner();
        this.sortSpinner = (Spinner) ViewExtKt.findView(view, R.id.search_params_sort);
        Spinner spinner = this.sortSpinner;
        if (spinner != null) {
            // Marked selected from the start, so the sort spinner shows the selected state before
            // any user choice.
            spinner.setSelected(true);
        }
        setupSortSpinner();
        this.topCheckbox = (SettingsCheckBoxView) ViewExtKt.findView(view, R.id.check_top);
        SettingsCheckBoxView paddedTopBox = this.topCheckbox;
        if (paddedTopBox != null) {
            paddedTopBox.setPadding(0, 0, 0, 0);
        }
        SettingsCheckBoxView titledTopBox = this.topCheckbox;
        if (titledTopBox != null) {
            titledTopBox.setTitle(getActivity().getString(R.string.discover_search_top_only));
        }
        SettingsCheckBoxView listenedTopBox = this.topCheckbox;
        if (listenedTopBox != null) {
            listenedTopBox.setOnCheckedChangesListener(new CompoundButton.OnCheckedChangeListener() {
                public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    // Unlike the spinner listeners, the checkbox handlers do not check
                    // getBlockChanges, so every checked change is written to the params and
                    // reported.
                    getSearchParams().setTopOnly(isChecked);
                    notifyParamsChanged();
                }
            });
        }
        this.eventCheckbox = (SettingsCheckBoxView) ViewExtKt.findView(view, R.id.check_event);
        SettingsCheckBoxView paddedEventBox = this.eventCheckbox;
        if (paddedEventBox != null) {
            paddedEventBox.setPadding(0, 0, 0, 0);
        }
        SettingsCheckBoxView titledEventBox = this.eventCheckbox;
        if (titledEventBox != null) {
            titledEventBox.setTitle(getActivity().getString(R.string.discover_search_future_events));
        }
        SettingsCheckBoxView listenedEventBox = this.eventCheckbox;
        if (listenedEventBox != null) {
            listenedEventBox.setOnCheckedChangesListener(new CompoundButton.OnCheckedChangeListener() {
                public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    // Only reachable while the box is visible, because updateEventVisibility hides
                    // it and unchecks it for any type but EVENT.
                    getSearchParams().setFutureEventsOnly(isChecked);
                    notifyParamsChanged();
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        // Layout whose ids initViews looks up: two spinners and two checkboxes.
        return R.layout.search_params_groups;
    }

    @Override
    protected void applyParams(GroupsSearchParams groupsSearchParams) {
        super.applyParams(groupsSearchParams);
        Spinner typeSpinner = this.communityTypeSpinner;
        if (typeSpinner != null) {
            // setSelection may trigger the spinner listeners, which write back into
            // getSearchParams unless getBlockChanges is true.
            typeSpinner.setSelection(groupsSearchParams.getCommunityType().getPosition());
        }
        Spinner sortTypeSpinner = this.sortSpinner;
        if (sortTypeSpinner != null) {
            sortTypeSpinner.setSelection(groupsSearchParams.getSortType().getPosition());
        }
        SettingsCheckBoxView topBox = this.topCheckbox;
        if (topBox != null) {
            topBox.setChecked(groupsSearchParams.isTopOnly());
        }
        SettingsCheckBoxView eventBox = this.eventCheckbox;
        if (eventBox != null) {
            eventBox.setChecked(groupsSearchParams.isFutureEventsOnly());
        }
        // Called after the checkboxes are set, so a non-event type ends with the event box hidden
        // and unchecked even when isFutureEventsOnly was true; notifyParamsChanged then reports
        // the applied params.
        updateEventVisibility();
        notifyParamsChanged();
    }
}
