/*
 * Lets a Player task be scheduled as a Runnable that calls Player.runTask on it.
 */
package com.dalsaza.lite.audio.player;

public final class PlayerTaskRunnable implements Runnable {
	private final Player.PlayerTask task;

	public PlayerTaskRunnable(Player.PlayerTask task) {
		super();
		this.task = task;
	}

	@Override
	public final void run() {
		Player.runTask(task);
	}
}
