/*
 * Defers a storage transfer. It records the start and stop StorageType values, a ProgressCallback
 * and a dialog, then on run hands all four to the fragment's transferStorage.
 */
package com.dalsaza.lite.fragments;

import vk.core.ui.dialogs.VKProgressDialog;

import com.dalsaza.lite.ProgressCallback;
import com.dalsaza.lite.audio.AudioFacade;
import com.dalsaza.lite.general.fragments.SettingsGeneralFragment;

public final class GeneralStorageTransferRunnable implements Runnable {
    private final ProgressCallback progressCallback;
    private final VKProgressDialog dialog;
    /**
     * start and stop keep the constructor's first and second StorageType arguments, in that order;
     * swapping them at the call site swaps them in transferStorage too.
     */
    private final AudioFacade.StorageType start;
    private final SettingsGeneralFragment fragment;
    private final AudioFacade.StorageType stop;

    public GeneralStorageTransferRunnable(SettingsGeneralFragment settingsGeneralFragment, AudioFacade.StorageType storageType, AudioFacade.StorageType storageType2, ProgressCallback progressCallback, VKProgressDialog vKProgressDialog) {
        this.fragment = settingsGeneralFragment;
        this.start = storageType;
        this.stop = storageType2;
        this.progressCallback = progressCallback;
        this.dialog = vKProgressDialog;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Every field is final, so each run repeats the same call with the same four references.
        this.fragment.transferStorage(this.start, this.stop, this.progressCallback, this.dialog);
    }
}
