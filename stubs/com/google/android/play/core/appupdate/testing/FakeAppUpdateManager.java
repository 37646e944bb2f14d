// Stand-in for Google Play Core's testing manager (not served): an update service whose state is
// set by calls. It offers no update until setUpdateAvailable; a started flow downloads the update
// at once and tells the listeners, and completing it installs it.
package com.google.android.play.core.appupdate.testing;

import android.app.Activity;
import android.content.Context;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public final class FakeAppUpdateManager implements AppUpdateManager {
    private static final int INSTALLED = 4;
    private final List<InstallStateUpdatedListener> listeners = new ArrayList<>();
    private int availableVersionCode;
    private int installStatus;

    public FakeAppUpdateManager(Context context) {
    }

    public void setUpdateAvailable(int versionCode) {
        availableVersionCode = versionCode;
    }

    @Override
    public Task<AppUpdateInfo> getAppUpdateInfo() {
        int availability = availableVersionCode > 0 ? AppUpdateInfo.UPDATE_AVAILABLE : AppUpdateInfo.UPDATE_NOT_AVAILABLE;
        return Task.success(new AppUpdateInfo(availability, installStatus, availableVersionCode));
    }

    @Override
    public Task<Void> completeUpdate() {
        if (installStatus != InstallState.DOWNLOADED) {
            return Task.failure(new IllegalStateException("No update is downloaded"));
        }
        // Play Core's fake goes to installing and waits for installCompletes; this one installs at
        // once.
        installStatus = INSTALLED;
        availableVersionCode = 0;
        return Task.success(null);
    }

    @Override
    public boolean startUpdateFlowForResult(AppUpdateInfo info, int updateType, Activity activity, int requestCode) {
        if (info.updateAvailability() != AppUpdateInfo.UPDATE_AVAILABLE) {
            return false;
        }
        // Play Core's fake waits here for the test to accept and download; this one marks the
        // update downloaded at once.
        installStatus = InstallState.DOWNLOADED;
        for (InstallStateUpdatedListener listener : new ArrayList<>(listeners)) {
            listener.onStateUpdate(new InstallState(installStatus));
        }
        return true;
    }

    @Override
    public void registerListener(InstallStateUpdatedListener listener) {
        listeners.add(listener);
    }

    @Override
    public void unregisterListener(InstallStateUpdatedListener listener) {
        listeners.remove(listener);
    }
}
