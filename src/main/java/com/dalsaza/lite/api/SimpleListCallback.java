/*
 * Callback that passes a successful list straight to the recycler fragment it was built with;
 * errors use the inherited handling.
 */
package com.dalsaza.lite.api;

import com.vk.dto.common.data.VKList;

import me.grishka.appkit.fragments.BaseRecyclerFragment;

public class SimpleListCallback<S> extends SimpleCallback<VKList<S>> {
    public SimpleListCallback(BaseRecyclerFragment<S> fragment) {
        super(fragment);
    }

    @Override
    public void onSuccess(VKList<S> vkList) {
        ((BaseRecyclerFragment<S>) super.fragment).a(vkList);
    }
}
