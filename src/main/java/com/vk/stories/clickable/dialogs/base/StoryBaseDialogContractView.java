/*
 * View side of a story dialog: it can close and report or switch its editing state.
 */
package com.vk.stories.clickable.dialogs.base;

import com.vk.mvp.BaseContractView;

public interface StoryBaseDialogContractView<P extends StoryBaseDialogContract> extends BaseContractView<P> {
    void close();

    boolean isEditing();

    void setEditing(boolean editing);
}
