package com.vk.search.holder;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vk.common.g.VoidF1;
import com.vk.dto.discover.b.SearchRestoreUserItem;
import com.vk.dto.user.UserProfile;
import com.dalsaza.lite.ui.holder.RecyclerHolder;
import com.dalsaza.lite.ui.holder.UserHolder;

import kotlin.Unit;
import kotlin.jvm.b.Functions2;

/**
 * User row for restoring search; its subtitle is shown only when present and the row is not
 * selectable.
 */
public final class SearchRestoreUserHolder extends UserHolder<UserProfile> {
    @Override
    public void bindProfile(UserProfile userProfile) {
        super.bindProfile(userProfile);
        // The subtitle view is hidden for empty text so a recycled row does not keep the previous
        // user's subtitle.
        if (!TextUtils.isEmpty(userProfile.subtitle)) {
            TextView textView = super.subtitleView;
            if (textView != null) {
                textView.setText(userProfile.subtitle);
            }
            TextView shownView = super.subtitleView;
            if (shownView != null) {
                shownView.setVisibility(0);
            }
        } else {
            TextView hiddenView = super.subtitleView;
            if (hiddenView != null) {
                hiddenView.setVisibility(8);
            }
        }
    }

    public boolean isSelectable() {
        return false;
    }

    /**
     * Clicks report the currently bound profile; nothing is sent while no item is bound or no
     * listener was given.
     */
    public SearchRestoreUserHolder(ViewGroup viewGroup, Functions2<? super UserProfile, Unit> clickListener) {
        super(viewGroup, 2131559653, true, false, false);
        setClickListener(new VoidF1<UserProfile>() {
            @Override
            public final void accept(UserProfile userProfile) {
                UserProfile item = (UserProfile) SearchRestoreUserHolder.this.item;
                if (item != null) {
                    if (clickListener != null) {
                        clickListener.invoke(item);
                    }
                }
            }
        });
    }

    /**
     * Binds the profile inside the item, not the item itself, because onBind casts to UserProfile.
     */
    public final void bindItem(SearchRestoreUserItem searchRestoreUserItem) {
        ((RecyclerHolder) this).bind(searchRestoreUserItem.getProfile());
    }

    @Override
    public void onBind(Object obj) {
        bindProfile((UserProfile) obj);
    }
}
