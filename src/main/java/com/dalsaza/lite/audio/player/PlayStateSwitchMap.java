/*
 * Maps each PlayState ordinal to a case number, STOPPED 1 through IDLE 4, so a switch can use the
 * int; any other state stays 0.
 */
package com.dalsaza.lite.audio.player;

import com.vk.music.player.PlayState;

public final class PlayStateSwitchMap {
	public static final int[] $EnumSwitchMapping$0 = new int[PlayState.values().length];

	static {
		$EnumSwitchMapping$0[PlayState.STOPPED.ordinal()] = 1;
		$EnumSwitchMapping$0[PlayState.PAUSED.ordinal()] = 2;
		$EnumSwitchMapping$0[PlayState.PLAYING.ordinal()] = 3;
		$EnumSwitchMapping$0[PlayState.IDLE.ordinal()] = 4;
	}
}
