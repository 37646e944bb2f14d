package com.dalsaza.lite.fragments;

import vk.core.ui.dialogs.VKProgressDialog;

import com.dalsaza.lite.general.fragments.SettingsGeneralFragment;

/**
 * Runnable that hands the captured progress dialog to SettingsGeneralFragment when posted or run.
 */
public final class DialogDismissRunnable implements Runnable {
    private final VKProgressDialog dialog;

    public DialogDismissRunnable(VKProgressDialog vKProgressDialog) {
        this.dialog = vKProgressDialog;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The fragment's dismissDialog does the dismissal work, so this class holds no logic of its
        // own.
        SettingsGeneralFragment.dismissDialog(this.dialog);
    }
}
