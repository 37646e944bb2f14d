package com.vk.profile.adapter.items.community;

import com.vk.profile.adapter.items.details.DetailsInfoItem;

public final class CommunityDetailsItem extends DetailsInfoItem {

    /**
     * Layout resource used instead of the parent's.
     */
    private final int layoutRes = 2131559039;

    @Override
    public int getLayoutId() {
        return this.layoutRes;
    }
}
