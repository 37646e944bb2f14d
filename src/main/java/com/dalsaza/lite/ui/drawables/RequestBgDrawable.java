package com.dalsaza.lite.ui.drawables;

import android.graphics.drawable.GradientDrawable;

import com.vk.core.util.Screen;

/** The background of an unread game request: a light blue card. */
public class RequestBgDrawable extends GradientDrawable {
    public RequestBgDrawable() {
        setColor(0xFFE5EDF7);
        setCornerRadius(Screen.dp(8));
    }
}
