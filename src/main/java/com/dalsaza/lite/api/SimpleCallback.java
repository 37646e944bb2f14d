/*
 * Base API callback whose shared part is error handling. A LoaderFragment gets the exception
 * through its own a method. Otherwise ThrowableExt.showError runs when a context or an attached
 * fragment exists; subclasses supply onSuccess.
 */
package com.dalsaza.lite.api;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.vk.api.base.ApiCallback;
import com.vk.api.base.ThrowableExt;
import com.vk.api.sdk.exceptions.VKApiExecutionException;
import com.vk.core.fragments.FragmentImpl;

import me.grishka.appkit.fragments.LoaderFragment;

public abstract class SimpleCallback<T> implements ApiCallback<T> {
    private Context context;
    protected FragmentImpl fragment;

    public SimpleCallback() {
    }

    public SimpleCallback(Context context) {
        this.context=context;
    }

    public SimpleCallback(FragmentImpl fragment) {
        this.fragment=fragment;
    }

    @Override
    public void onError(VKApiExecutionException ex){
        if(fragment instanceof LoaderFragment){
            ((LoaderFragment) fragment).a(ex);
        }else {
            // With no context, the fragment's activity is cached as the context for later calls.
            // Nothing is shown when both are missing or the activity is null, and the context is
            // only null-checked.
            if(context==null){
                if(fragment==null)return;
                // remember the fragment's activity as the context
                FragmentActivity activity = fragment.getActivity();
                context=activity;
                if(activity==null)return;
            }
            ThrowableExt.showError(ex);
        }
    }
}
