/*
 * Wraps one download task and one event as a no-argument Kotlin function; invoking it passes the
 * event to the task's onEvent and returns that result.
 */
package com.dalsaza.lite.audio.player;

import kotlin.jvm.functions.Function0;

public final class DownloadTaskEventInvoker implements Function0 {
	private final DownloadTaskBase downloadTask;
	private final DownloadTaskBase.DownloadTaskEvent event;

	public DownloadTaskEventInvoker(DownloadTaskBase downloadTask, DownloadTaskBase.DownloadTaskEvent event) {
		super();
		this.downloadTask = downloadTask;
		this.event = event;
	}

	@Override
	public final Object invoke() {
		return downloadTask.onEvent(event);
	}
}
