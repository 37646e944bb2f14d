/*
 * Enumerates build kinds: debug, beta, release, or unknown.
 */
package com.vk.reef.dto;

public enum ReefBuildType {
	DEBUG,
	BETA,
	RELEASE,
	UNKNOWN
}
