package me.grishka.appkit.fragments;

import android.content.Context;

import com.vk.core.fragments.FragmentImpl;
import com.vk.core.util.Screen;

/**
 * Stand-in for appkit's base fragment (the library is not served here): a fragment that knows
 * whether it runs on a tablet (I) and the screen's width in dp (J), and sets its screen's title.
 */
public class AppKitFragment extends FragmentImpl {
    /** Whether the screen is a tablet's. */
    public boolean I;
    /** The screen's width (dp). */
    protected int J;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        I = Screen.isTablet(context);
        J = context.getResources().getConfiguration().screenWidthDp;
    }

    public void setTitle(CharSequence title) {
        if (getActivity() != null) getActivity().setTitle(title);
    }
}
