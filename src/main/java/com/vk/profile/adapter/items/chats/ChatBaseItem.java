package com.vk.profile.adapter.items.chats;

import com.vk.common.list.RecyclerItem;

/**
 * List item whose view type is fixed at construction.
 */
public abstract class ChatBaseItem extends RecyclerItem {

    private final int type;

    public ChatBaseItem(int i) {
        this.type = i;
    }

    @Override
    public int getType() {
        return this.type;
    }

    /**
     * Same value as getType.
     */
    public final int getTypeId() {
        return this.type;
    }
}
