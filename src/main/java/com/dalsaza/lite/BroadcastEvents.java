package com.dalsaza.lite;

import android.content.Intent;

import com.vk.core.util.AppContextHolder;

/** Sends the app's broadcasts; internal ones reach only holders of the app's data permission. */
public final class BroadcastEvents {
    public static final String PERMISSION = "com.dalsaza.lite.permission.ACCESS_DATA";

    public static void send(Intent intent, boolean internal) {
        AppContextHolder.context.sendBroadcast(intent, internal ? PERMISSION : null);
    }
}
