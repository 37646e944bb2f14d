/*
 * Supplies the tracker with a fixed client name and the current user id, which is read from
 * AuthBridge and turned into a string on each call.
 */
package com.vk.reef;

import androidx.annotation.NonNull;

import com.vk.bridges.AuthBridge;
import com.vk.reef.trackers.ReefClientTracker;

public final class VkReefClientInfo extends ReefClientTracker {
	@NonNull
	@Override
	public String getClientName() {
		return "Acme";
	}

	@NonNull
	@Override
	public String getUserId() {
		return String.valueOf(AuthBridge.getInstance().getUserId());
	}
}
