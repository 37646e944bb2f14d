/*
 * Details info item whose rows always use the community details layout resource.
 */
package com.vk.profile.adapter.items.community;

import com.dalsaza.lite.R;
import com.vk.profile.adapter.items.details.DetailsInfoItem;

public final class CommunityDetailsItem extends DetailsInfoItem {

    private final int layoutRes = R.layout.community_details_item;

    @Override
    public int getLayoutId() {
        return this.layoutRes;
    }
}
