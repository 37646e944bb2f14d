package me.grishka.appkit.fragments;

import com.vk.api.base.ThrowableExt;
import com.vk.api.sdk.exceptions.VKApiExecutionException;
import com.vk.core.fragments.FragmentImpl;

/**
 * Stand-in for appkit's LoaderFragment (the library is not served here): a fragment that loads
 * its content and shows the error that a load ended in.
 */
public class LoaderFragment extends FragmentImpl {
    /** A load failed with this error. */
    public void a(VKApiExecutionException error) {
        ThrowableExt.showError(error);
    }
}
