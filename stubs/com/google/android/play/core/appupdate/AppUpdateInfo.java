// Stand-in for Google Play Core (not served): what the store says of the app's next version.
package com.google.android.play.core.appupdate;

public final class AppUpdateInfo {
    public static final int UPDATE_NOT_AVAILABLE = 1;
    public static final int UPDATE_AVAILABLE = 2;
    private final int availability;
    private final int installStatus;
    private final int availableVersionCode;

    public AppUpdateInfo(int availability, int installStatus, int availableVersionCode) {
        this.availability = availability;
        this.installStatus = installStatus;
        this.availableVersionCode = availableVersionCode;
    }

    public int updateAvailability() {
        return availability;
    }

    public int installStatus() {
        return installStatus;
    }

    public int availableVersionCode() {
        return availableVersionCode;
    }
}
