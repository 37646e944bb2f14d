/*
 * Card merge adapter that starts with no child adapters and has MilkshakeCardHelper resolve each
 * position's block type from the showCards flag, the position and the merged adapters' own type.
 */
package com.vk.search.b;

import androidx.recyclerview.widget.RecyclerView;

import com.vk.core.ui.Provider;
import com.dalsaza.lite.ui.adapters.CardMergeAdapter;
import com.dalsaza.lite.ui.adapters.MilkshakeCardHelper;

public final class NewsSearchMergeAdapter extends CardMergeAdapter implements Provider {
    private final boolean showCards;

    public NewsSearchMergeAdapter(boolean showCards) {
        super(new RecyclerView.Adapter[0]);
        this.showCards = showCards;
    }

    @Override
    public int getBlockType(int position) {
        return MilkshakeCardHelper.resolveBlockType(this.showCards, false, super.getBlockType(position), position);
    }
}
