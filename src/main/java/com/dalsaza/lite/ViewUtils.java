package com.dalsaza.lite;

import android.content.res.Resources;

/** View helpers. */
public final class ViewUtils {
    /** The height of the system's navigation bar, 0 where there is none. */
    public static int getNavigationBarHeight() {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id != 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
