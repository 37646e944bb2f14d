package com.dalsaza.lite;

import android.app.Dialog;
import android.content.res.Resources;

import androidx.appcompat.widget.Toolbar;

/** View helpers. */
public final class ViewUtils {
    /** The height of the system's navigation bar, 0 where there is none. */
    public static int getNavigationBarHeight() {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id != 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /** Sets the view's visibility, when there is a view and it changes. */
    public static void setVisibility(android.view.View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) view.setVisibility(visibility);
    }

    public static void showDialog(Dialog dialog) {
        if (dialog != null && !dialog.isShowing()) dialog.show();
    }

    /** Dismisses the dialog when it shows; one whose window has gone is left. */
    public static void dismissDialog(Dialog dialog) {
        if (dialog == null || !dialog.isShowing()) return;
        try {
            dialog.dismiss();
        } catch (IllegalArgumentException e) {
            // Its window has gone with its activity.
        }
    }

    /** Runs the action on the main thread after the delay. */
    public static void postDelayed(Runnable action, long delayMs) {
        new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(action, delayMs);
    }

    public static void setNavigationIcon(Toolbar toolbar, int icon) {
        toolbar.setNavigationIcon(icon);
    }
}
