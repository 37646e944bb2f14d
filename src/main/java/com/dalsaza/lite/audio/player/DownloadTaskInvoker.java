/*
 * Adapts one download task to a no-argument Kotlin function; invoking it runs the task's execute
 * and returns that result.
 */
package com.dalsaza.lite.audio.player;

import kotlin.jvm.functions.Function0;

public final class DownloadTaskInvoker implements Function0 {
	private final DownloadTaskBase downloadTask;

	public DownloadTaskInvoker(DownloadTaskBase downloadTask) {
		super();
		this.downloadTask = downloadTask;
	}

	@Override
	public final Object invoke() {
		return downloadTask.execute();
	}
}
