/*
 * Mobile data connection states: unknown, disconnected, connecting, connected and suspended.
 */
package com.vk.reef.dto.network;

public enum ReefMobileNetworkDataState {
	DATA_UNKNOWN,
	DATA_DISCONNECTED,
	DATA_CONNECTING,
	DATA_CONNECTED,
	DATA_SUSPENDED
}
