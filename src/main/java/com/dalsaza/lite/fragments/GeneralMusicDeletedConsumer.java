/*
 * Takes the Integer result of a stream and passes it, with the captured progress dialog, to the
 * fragment's static showMusicDeleted.
 */
package com.dalsaza.lite.fragments;

import vk.core.ui.dialogs.VKProgressDialog;

import com.dalsaza.lite.general.fragments.SettingsGeneralFragment;

import io.reactivex.functions.Consumer;

public final class GeneralMusicDeletedConsumer implements Consumer {
    private final VKProgressDialog dialog;

    public GeneralMusicDeletedConsumer(VKProgressDialog vKProgressDialog) {
        this.dialog = vKProgressDialog;
    }

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object obj) {
        // Any item that is not an Integer fails this cast before showMusicDeleted is reached.
        SettingsGeneralFragment.showMusicDeleted(this.dialog, (Integer) obj);
    }
}
