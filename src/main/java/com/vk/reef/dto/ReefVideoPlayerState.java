/*
 * Player states, each carrying a fixed number from 1 to 4 in declaration order.
 */
package com.vk.reef.dto;

public enum ReefVideoPlayerState {
	STATE_IDLE(1),
	STATE_BUFFERING(2),
	STATE_READY(3),
	STATE_ENDED(4);

	private final int number;

	ReefVideoPlayerState(int number) {
		this.number = number;
	}
}
