/*
 * Stateless dialog click listener, shared through one INSTANCE, that hands the dialog and clicked
 * button index to the static StoryView.DialogChoiceHandler.onDialogButtonClick.
 */
package com.vk.stories.view;

import android.content.DialogInterface;

public final class DialogClickDelegate implements DialogInterface.OnClickListener {
    public static final DialogClickDelegate INSTANCE = new DialogClickDelegate();

    private DialogClickDelegate() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        StoryView.DialogChoiceHandler.onDialogButtonClick(dialogInterface, i);
    }
}
