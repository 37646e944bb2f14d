/*
 * Base for chat list items whose view type is fixed at construction; viewType and getTypeId both
 * return that one value.
 */
package com.vk.profile.adapter.items.chats;

import com.vk.common.recycler.RecyclerItem;

public abstract class ChatBaseItem extends RecyclerItem {

    private final int type;

    public ChatBaseItem(int i) {
        this.type = i;
    }

    @Override
    public int viewType() {
        return this.type;
    }

    public final int getTypeId() {
        return this.type;
    }
}
