/*
 * Recycler adapter over a ListDataSet of StoryElongatedData. It creates one
 * StoryElongatedBlockViewHolder per row, passing along the compact flag, source type, ref and
 * query provider it received at construction. Each holder is bound to the item at its position.
 * Every row reports the same view type and the same block type, so all rows share one holder kind
 * and one card treatment.
 */
package com.vk.search.b;

import android.view.ViewGroup;

import com.vk.core.ui.Provider;
import com.vk.lists.ListDataSet;
import com.vk.lists.SimpleAdapter;
import com.vk.search.c.StoryElongatedData;
import com.vk.search.holder.StoryElongatedBlockViewHolder;
import com.vk.stories.StoriesController;
import com.dalsaza.lite.ui.holder.RecyclerHolder;

import kotlin.jvm.b.Functions;

public final class StoryElongatedBlockAdapter extends SimpleAdapter<StoryElongatedData, StoryElongatedBlockViewHolder> implements Provider {
    private final boolean compact;
    private final Functions<String> queryProvider;
    private final String ref;
    private final StoriesController.SourceType sourceType;

    public StoryElongatedBlockAdapter(ListDataSet<StoryElongatedData> listDataSet, boolean compact, StoriesController.SourceType sourceType, String ref, Functions<String> queryProvider) {
        super(listDataSet);
        this.compact = compact;
        this.sourceType = sourceType;
        this.ref = ref;
        this.queryProvider = queryProvider;
    }

    @Override
    public void onBindViewHolder(StoryElongatedBlockViewHolder holder, int position) {
        ((RecyclerHolder) holder).bind(getItemAt(position));
    }

    public int getItemViewType(int position) {
        // Constant for every position, so the recycler pools all holders together whatever the
        // item holds.
        return 1111;
    }

    @Override
    public int getBlockType(int position) {
        return 6;
    }

    @Override
    public StoryElongatedBlockViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new StoryElongatedBlockViewHolder(viewGroup, this.compact, this.sourceType, this.ref, this.queryProvider);
    }
}
