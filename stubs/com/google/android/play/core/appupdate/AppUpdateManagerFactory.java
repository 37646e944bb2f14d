// Stand-in for Google Play Core (not served): the store, one for the process. This build is not
// installed from a store, so it has no update to offer unless a test's call sets one.
package com.google.android.play.core.appupdate;

import android.content.Context;

import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;

public final class AppUpdateManagerFactory {
    private AppUpdateManagerFactory() {
    }

    private static FakeAppUpdateManager store;

    public static synchronized AppUpdateManager create(Context context) {
        if (store == null) {
            store = new FakeAppUpdateManager(context);
        }
        return store;
    }
}
