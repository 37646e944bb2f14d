/*
 * Row holder for a user profile that reuses UserHolder binding and then either fills the subtitle
 * from the profile's info text or hides the subtitle when that text is empty. Selection is
 * disabled. A tap forwards the currently bound profile to the click listener given at
 * construction. bindItem unwraps a SearchRestoreUserItem to its profile before binding.
 */
package com.vk.search.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vk.common.functions.VoidF1;
import com.vk.dto.discover.search.SearchRestoreUserItem;
import com.vk.dto.user.UserProfile;
import com.dalsaza.lite.ui.holder.RecyclerHolder;
import com.dalsaza.lite.ui.holder.UserHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SearchRestoreUserHolder extends UserHolder<UserProfile> {
    @Override
    public void onBind(UserProfile userProfile) {
        super.onBind(userProfile);
        // TextUtils.isEmpty treats null and "" alike, and either one hides the subtitle with GONE,
        // so a recycled row never shows it empty.
        if (!TextUtils.isEmpty(userProfile.info)) {
            TextView textView = getMSubtitle();
            if (textView != null) {
                textView.setText(userProfile.info);
            }
            TextView shownView = getMSubtitle();
            if (shownView != null) {
                shownView.setVisibility(View.VISIBLE);
            }
        } else {
            TextView hiddenView = getMSubtitle();
            if (hiddenView != null) {
                hiddenView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean canSelect() {
        return false;
    }

    public SearchRestoreUserHolder(ViewGroup viewGroup, Function1<? super UserProfile, Unit> clickListener) {
        super(viewGroup, R.layout.search_restore_user_item, true, false, false);
        setOnItemClick(new VoidF1<UserProfile>() {
            @Override
            public final void accept(UserProfile userProfile) {
                // Reads the holder's current item rather than the callback argument, and sends
                // nothing when that item or the listener is null.
                UserProfile item = SearchRestoreUserHolder.this.getItem();
                if (item != null) {
                    if (clickListener != null) {
                        clickListener.invoke(item);
                    }
                }
            }
        });
    }

    public final void bindItem(SearchRestoreUserItem searchRestoreUserItem) {
        bindItem(searchRestoreUserItem.getProfile());
    }

    public void onBind(Object obj) {
        onBind((UserProfile) obj);
    }
}
