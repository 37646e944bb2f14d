/*
 * Dialog click listener bound to one dialog-choice handler instance; each click passes the dialog
 * and button index to that handler's onDialogClick, not to the static method DialogClickDelegate
 * uses.
 */
package com.vk.stories.view;

import android.content.DialogInterface;

public final class DialogClickForwarder implements DialogInterface.OnClickListener {
    private final StoryView.DialogChoiceHandler handler;

    public DialogClickForwarder(StoryView.DialogChoiceHandler dialogChoiceHandler) {
        this.handler = dialogChoiceHandler;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.handler.onDialogClick(dialogInterface, i);
    }
}
