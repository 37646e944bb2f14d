/*
 * Lets a caller ask for a send from a worker thread, naming itself as sender and giving a reason.
 */
package com.vk.reef;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.vk.reef.dto.ReefRequestReason;

public interface SendRequestController {
	@WorkerThread
	void requestSend(@NonNull Object sender, ReefRequestReason reason);
}
