/*
 * Passes each value it receives, cast to Notification, to one PlayerService's updateNotification,
 * as a one-argument Kotlin function that returns that method's result.
 */
package com.dalsaza.lite.audio.player;

import android.app.Notification;

import kotlin.jvm.functions.Function1;

public final class PlayerNotificationHandler implements Function1 {
	private final PlayerService playerService;

	public PlayerNotificationHandler(PlayerService playerService) {
		super();
		this.playerService = playerService;
	}

	@Override
	public final Object invoke(Object notification) {
		return playerService.updateNotification((Notification) notification);
	}
}
