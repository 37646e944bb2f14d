/*
 * Maps PlayerMode ordinals to case numbers, AUDIO 1, PODCAST 2, ADVERTISEMENT 3, so a switch can
 * use the int; other modes stay 0.
 */
package com.dalsaza.lite.audio.player;

import com.vk.music.player.PlayerMode;

public final class PlayerModeSwitchMap {
	public static final int[] $EnumSwitchMapping$0 = new int[PlayerMode.values().length];

	static {
		$EnumSwitchMapping$0[PlayerMode.AUDIO.ordinal()] = 1;
		$EnumSwitchMapping$0[PlayerMode.PODCAST.ordinal()] = 2;
		$EnumSwitchMapping$0[PlayerMode.ADVERTISEMENT.ordinal()] = 3;
	}
}
