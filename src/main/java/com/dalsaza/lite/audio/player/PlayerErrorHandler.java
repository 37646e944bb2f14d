/*
 * Single shared one-argument Kotlin function that casts its argument to Throwable, hands it to
 * Player.logError and returns that result.
 */
package com.dalsaza.lite.audio.player;

import kotlin.jvm.functions.Function1;

public final class PlayerErrorHandler implements Function1 {
	public static final PlayerErrorHandler INSTANCE = new PlayerErrorHandler();

	private PlayerErrorHandler() {
		super();
	}

	@Override
	public final Object invoke(Object param) {
		return Player.logError((Throwable) param);
	}
}
