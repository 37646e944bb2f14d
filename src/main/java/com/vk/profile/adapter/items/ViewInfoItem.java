/*
 * Puts a ready-made View into the profile list as a row that has no data to bind; the holder
 * simply wraps that same view.
 */
package com.vk.profile.adapter.items;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vk.profile.adapter.BaseInfoItem;
import com.dalsaza.lite.ui.holder.RecyclerHolder;

public class ViewInfoItem extends BaseInfoItem {

    private final View view;

    public ViewInfoItem(View view) {
        this.view = view;
        // A view with no layout params gets list params that fill the width and wrap the content
        // height; params already set are kept.
        if (this.view.getLayoutParams() == null) {
            this.view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /** Each view is a row of its own kind, so its row is made from it. */
    @Override
    public int getViewType() {
        return System.identityHashCode(this.view);
    }

    @Override
    public int getItemId() {
        // The view's id doubles as the item id, so views that never got an id all report
        // View.NO_ID.
        return this.view.getId();
    }

    @Override
    public RecyclerHolder<? extends BaseInfoItem> createViewHolder(ViewGroup viewGroup) {
        return new RecyclerHolder<BaseInfoItem>(this.view) {
            // Nothing to bind: the row shows the view exactly as it was given.
            @Override
            public void bind(BaseInfoItem baseInfoItem) {
            }
        };
    }

    public final View getView() {
        return this.view;
    }
}
