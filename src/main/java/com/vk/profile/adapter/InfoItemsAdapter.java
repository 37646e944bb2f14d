/*
 * Each BaseInfoItem names its own view type and makes its own holder. The adapter takes the type
 * from the item at a position; to make a holder it asks the first item in the list with that type,
 * and then binds the holder to the item at the position. Items that share a view type therefore
 * have to make holders that can bind one another.
 */
package com.vk.profile.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsaza.lite.ui.holder.RecyclerHolder;

import java.util.ArrayList;
import java.util.List;

/** Shows information rows, each through the holder it makes. */
public class InfoItemsAdapter extends RecyclerView.Adapter<RecyclerHolder<?>> {
    /**
     * Public, and getItems returns this same list, so changes made to it from outside send no
     * notification.
     */
    public final ArrayList<BaseInfoItem> list = new ArrayList<>();

    public List<BaseInfoItem> getItems() {
        return list;
    }

    public void setItems(List<BaseInfoItem> items) {
        list.clear();
        list.addAll(items);
        // Redraws every row; no per-item changes are reported.
        notifyDataSetChanged();
    }

    public BaseInfoItem getItemAt(int position) {
        return list.get(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position).getViewType();
    }

    @NonNull
    @Override
    public RecyclerHolder<?> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A linear search for the first item of the type; if none of the current items has it,
        // creating the holder throws.
        for (BaseInfoItem item : list) {
            if (item.getViewType() == viewType) return item.createViewHolder(parent);
        }
        throw new IllegalStateException("No item of view type " + viewType);
    }

    /**
     * The cast rests on the holder having been made by an item of the same view type.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerHolder<?> holder, int position) {
        ((RecyclerHolder<BaseInfoItem>) holder).bindItem(list.get(position));
    }
}
