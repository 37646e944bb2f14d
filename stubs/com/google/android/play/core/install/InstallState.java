// Stand-in for Google Play Core (not served): where the download or install of an update stands.
package com.google.android.play.core.install;

public final class InstallState {
    public static final int DOWNLOADED = 11;
    private final int installStatus;

    public InstallState(int installStatus) {
        this.installStatus = installStatus;
    }

    public int installStatus() {
        return installStatus;
    }
}
