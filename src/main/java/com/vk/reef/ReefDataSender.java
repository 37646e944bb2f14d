/*
 * Contract for sending a byte payload and reporting success as a boolean.
 */
package com.vk.reef;

import androidx.annotation.NonNull;

import com.vk.reef.utils.ReefLogger;

public interface ReefDataSender {

	boolean send(@NonNull byte[] data, @NonNull ReefLogger logger);

}
