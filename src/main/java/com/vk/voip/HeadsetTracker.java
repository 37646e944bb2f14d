/*
 * Process-wide tracker for headset state. It checks wired and Bluetooth connection through
 * DeviceState and, while registered, republishes headset-plug broadcasts as HeadsetEvent on the
 * RxBus. The receiver is created once, and the registered flag makes register and unregister
 * idempotent.
 */
package com.vk.voip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import b.h.v.RxBus;

import com.vk.core.util.AppContextHolder;
import com.vk.core.util.DeviceState;

public final class HeadsetTracker {
    public static final HeadsetTracker INSTANCE;
    private static final HeadsetActionReceiver receiver;
    private static boolean registered;
    
    static {
        INSTANCE = new HeadsetTracker();
        receiver = new HeadsetActionReceiver();
    }
    
    private HeadsetTracker() {
        super();
    }
    
    public final boolean isHeadsetConnected() {
        // Returns true if either a wired headset is plugged in or a Bluetooth headset is
        // connected.
        if (!DeviceState.INSTANCE.isHeadsetPlugged() && !DeviceState.INSTANCE.isBluetoothHeadsetConnected()) {
            return false;
        }
        return true;
    }
    
    public final void register() {
        // The flag stops the same receiver from being registered twice with the application
        // context.
        if (!registered) {
            AppContextHolder.context.registerReceiver(receiver, new IntentFilter("android.intent.action.HEADSET_PLUG"));
            registered = true;
        }
    }
    
    public final void unregister() {
        // Android's unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so the flag is checked first.
        if (registered) {
            AppContextHolder.context.unregisterReceiver(receiver);
            registered = false;
        }
    }
    
    public static final class HeadsetActionReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            // The event carries no data. It only signals that a headset-plug broadcast arrived,
            // and the intent's extras are not read.
            RxBus.getInstance().publish(new HeadsetEvent());
        }
    }
    
    public static final class HeadsetEvent {
    }
}
