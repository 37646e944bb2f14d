package me.grishka.appkit.fragments;

import android.content.Context;

import com.vk.core.fragments.FragmentImpl;
import com.vk.core.util.Screen;

/**
 * Stand-in for appkit's base fragment (the library is not served here): a fragment that knows
 * whether it runs on a tablet ([I]).
 */
public class AppKitFragment extends FragmentImpl {
    /** Whether the screen is a tablet's. */
    public boolean I;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        I = Screen.isTablet(context);
    }
}
