/*
 * Lets callbacks that need no result implement only handleSuccess, because the Boolean the API
 * delivers is dropped.
 */
package com.dalsaza.lite.api;

import android.content.Context;

import com.vk.core.fragments.FragmentImpl;

public abstract class ResultlessCallback extends SimpleCallback<Boolean> {
    public ResultlessCallback() {
    }

    public ResultlessCallback(Context context) {
        super(context);
    }

    public ResultlessCallback(FragmentImpl fragment) {
        super(fragment);
    }

    public abstract void handleSuccess();

    /**
     * This method is final, so every success goes through handleSuccess, and the Boolean, even
     * null, is never read.
     */
    @Override
    public final void onSuccess(Boolean b) {
        handleSuccess();
    }
}
