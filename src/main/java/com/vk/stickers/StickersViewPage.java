package com.vk.stickers;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

/** A page of the stickers view, which builds its view when first shown. */
abstract class StickersViewPage {
    abstract View createView(Context context);

    abstract void hideKeyboard();

    abstract void onConfigurationChanged(Configuration newConfiguration);

    abstract void setOffsetEnabled(boolean offsetEnabled);
}
