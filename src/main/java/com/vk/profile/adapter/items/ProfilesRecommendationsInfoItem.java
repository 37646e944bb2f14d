/*
 * Shows a dismissable block of profile recommendations as one row of a profile list.
 * createViewHolder builds the newsfeed recommendations holder, gives it the item's source string
 * as its ref and the current dismiss callback, then wraps it in RecommendationsHolder so the list
 * can treat it like any other info item. On each bind, the wrapper writes the bind time and that
 * ref into the entry's tracking data, then passes the entry to the wrapped holder.
 */
package com.vk.profile.adapter.items;

import android.view.ViewGroup;

import com.vk.core.util.TimeUtils;
import com.vk.dto.newsfeed.entries.AbstractProfilesRecommendations;
import com.vk.dto.newsfeed.entries.ProfilesRecommendations;
import com.vk.newsfeed.holders.DismissableProfilesRecommendationsHolder;
import com.vk.profile.adapter.BaseInfoItem;
import com.dalsaza.lite.ui.holder.RecyclerHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ProfilesRecommendationsInfoItem extends BaseInfoItem {

    /**
     * A fixed view type, so every instance reports the same one, -35, to the list.
     */
    private final int typeId = -35;
    private final ProfilesRecommendations recommendations;
    private final String source;
    /**
     * Read only when a holder is created, so it must be set before createViewHolder runs; holders
     * made earlier keep whatever callback they got, which may be null.
     */
    private Function0<Unit> onDismiss;

    public ProfilesRecommendationsInfoItem(ProfilesRecommendations recommendations, String source) {
        this.recommendations = recommendations;
        this.source = source;
    }

    @Override
    public int getViewType() {
        return typeId;
    }

    public final ProfilesRecommendations getRecommendations() {
        return recommendations;
    }

    @Override
    public RecyclerHolder<? extends BaseInfoItem> createViewHolder(ViewGroup viewGroup) {
        DismissableProfilesRecommendationsHolder holder = new DismissableProfilesRecommendationsHolder(viewGroup);
        holder.setRef(this.source);
        holder.setDismissCallback(this.onDismiss);
        return new RecommendationsHolder(holder, viewGroup);
    }

    public final void setOnDismiss(Function0<Unit> function0) {
        this.onDismiss = function0;
    }

    public static final class RecommendationsHolder extends RecyclerHolder<ProfilesRecommendationsInfoItem> {

        private final DismissableProfilesRecommendationsHolder holder;

        public RecommendationsHolder(DismissableProfilesRecommendationsHolder dismissableProfilesRecommendationsHolder, ViewGroup viewGroup) {
            super(dismissableProfilesRecommendationsHolder.itemView, viewGroup);
            this.holder = dismissableProfilesRecommendationsHolder;
        }

        @Override
        public void bind(ProfilesRecommendationsInfoItem profilesRecommendationsInfoItem) {
            // Stamp the tracking data before the wrapped holder binds the entry
            AbstractProfilesRecommendations.TrackData trackData = profilesRecommendationsInfoItem.getRecommendations().getTrackData();
            // Overwritten on every bind, so this records the latest bind in whole seconds, not the
            // first one.
            trackData.setTime(TimeUtils.currentTimeSeconds());
            // The ref comes back from the wrapped holder, which received it from the item's source
            // in createViewHolder.
            trackData.setRef(this.holder.getRef());
            this.holder.bind(profilesRecommendationsInfoItem.getRecommendations());
        }
    }
}
