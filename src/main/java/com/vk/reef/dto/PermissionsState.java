/*
 * Immutable value holding three permission flags (location, mobile network and Wi-Fi), which are
 * set once in the constructor and exposed through getters. Equals, hashCode and toString are built
 * from those three flags alone.
 */
package com.vk.reef.dto;

import androidx.annotation.NonNull;

public final class PermissionsState extends ReefState {

	private final boolean locationAccess;
	private final boolean mobileNetworkAccess;
	private final boolean wifiAccess;

	public PermissionsState(boolean locationAccess, boolean mobileNetworkAccess, boolean wifiAccess) {
		super(null);
		this.locationAccess = locationAccess;
		this.mobileNetworkAccess = mobileNetworkAccess;
		this.wifiAccess = wifiAccess;
	}

	public final boolean hasLocationAccess() {
		return locationAccess;
	}

	public final boolean hasMobileNetworkAccess() {
		return mobileNetworkAccess;
	}

	public final boolean hasWifiAccess() {
		return wifiAccess;
	}

	/**
	 * Only another PermissionsState with all three flags equal counts as equal, which keeps this
	 * consistent with hashCode.
	 */
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if (obj instanceof PermissionsState) {
			PermissionsState reefPermissionState = (PermissionsState) obj;
			if (this.locationAccess == reefPermissionState.locationAccess && this.mobileNetworkAccess == reefPermissionState.mobileNetworkAccess && this.wifiAccess == reefPermissionState.wifiAccess) {
				return true;
			}
		}

		return false;
	}

	public int hashCode() {
		int locationHash = this.locationAccess ? 1 : 0;
		int mobileNetworkHash = this.mobileNetworkAccess ? 1 : 0;
		int wifiHash = this.wifiAccess ? 1 : 0;

		// Each flag becomes 0 or 1 and is folded in with multiplier 31, giving values from 0 to
		// 993. The eight flag combinations therefore get eight distinct hashes; for example, true,
		// false, true gives (1*31+0)*31+1 = 962.
		return (locationHash * 31 + mobileNetworkHash) * 31 + wifiHash;
	}

	@NonNull
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// For flags true, false, true the output reads PermissionState(locationAccess=true,
		// mobileNetworkAccess=false, wifiAccess=true).
		builder.append("PermissionState(");
		builder.append("locationAccess=");
		builder.append(this.locationAccess);
		builder.append(", ");
		builder.append("mobileNetworkAccess=");
		builder.append(this.mobileNetworkAccess);
		builder.append(", ");
		builder.append("wifiAccess=");
		builder.append(this.wifiAccess);
		builder.append(")");
		return builder.toString();
	}
}
