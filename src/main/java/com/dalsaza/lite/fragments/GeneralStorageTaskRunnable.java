/*
 * Packages a dialog, a path string and a storage type so that runStorageTask runs later, with the
 * values fixed at construction, whenever something executes this Runnable.
 */
package com.dalsaza.lite.fragments;

import vk.core.ui.dialogs.VKProgressDialog;

import com.dalsaza.lite.audio.AudioFacade;
import com.dalsaza.lite.general.fragments.SettingsGeneralFragment;

public final class GeneralStorageTaskRunnable implements Runnable {
    private final SettingsGeneralFragment fragment;
    private final VKProgressDialog dialog;
    /**
     * The path is stored as given; no check for null or empty happens here.
     */
    private final String path;
    private final AudioFacade.StorageType storageType;

    public GeneralStorageTaskRunnable(SettingsGeneralFragment settingsGeneralFragment, VKProgressDialog vKProgressDialog, String str, AudioFacade.StorageType storageType) {
        this.fragment = settingsGeneralFragment;
        this.dialog = vKProgressDialog;
        this.path = str;
        this.storageType = storageType;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // All three values are read from final fields, so repeated runs repeat exactly the same
        // call.
        this.fragment.runStorageTask(this.dialog, this.path, this.storageType);
    }
}
