package com.dalsaza.lite.ui.holder;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** A list of rows of several kinds: each a SectionItem, its view type and what its holder shows. */
public abstract class RecyclerSectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final List<SectionItem> items = new ArrayList<>();

    public static class SectionItem {
        public final int type;
        public final Object data;

        private SectionItem(int type, Object data) {
            this.type = type;
            this.data = data;
        }

        public static SectionItem create(int type, Object data) {
            return new SectionItem(type, data);
        }
    }

    /** Shows these rows in place of the ones shown. */
    public void setItems(List<SectionItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /** Which background the row at the position sits on; rows of one type share theirs. */
    public abstract int getBackgroundType(int position);

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((RecyclerHolder<Object>) holder).bindItem(items.get(position).data);
    }
}
