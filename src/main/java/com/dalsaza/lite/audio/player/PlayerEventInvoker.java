/*
 * Forwards each value, cast to a reaction-queue event info, to one Player's onReactionQueueEvent,
 * as a one-argument Kotlin function returning that call's result.
 */
package com.dalsaza.lite.audio.player;

import b.h.u.b.AudioTrackReactionQueueEvent;

import kotlin.jvm.functions.Function1;

public final class PlayerEventInvoker implements Function1 {
	private final Player player;

	public PlayerEventInvoker(Player player) {
		super();
		this.player = player;
	}

	@Override
	public final Object invoke(Object info) {
		return player.onReactionQueueEvent((AudioTrackReactionQueueEvent.Info) info);
	}
}
