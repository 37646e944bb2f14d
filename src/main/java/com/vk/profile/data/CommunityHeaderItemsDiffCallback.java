/*
 * Diff rules for community header rows: rows match by item id, and matching rows are always
 * reported as changed, so each one is rebound on every update.
 */
package com.vk.profile.data;

import com.vk.lists.DiffListDataSet;
import com.vk.profile.adapter.BaseInfoItem;

public final class CommunityHeaderItemsDiffCallback extends DiffListDataSet.DiffCallback<BaseInfoItem> {

    @Override
    public boolean areContentsTheSame(BaseInfoItem baseInfoItem, BaseInfoItem baseInfoItem2) {
        return false;
    }

    @Override
    public boolean areItemsTheSame(BaseInfoItem baseInfoItem, BaseInfoItem baseInfoItem2) {
        return baseInfoItem.getItemId() == baseInfoItem2.getItemId();
    }
}
