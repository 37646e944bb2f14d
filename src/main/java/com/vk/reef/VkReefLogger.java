/*
 * Forwards REEF-tagged messages to L.logRemote, using a separate log type for errors, conditional
 * text and throwables, but only when the flag given to the constructor is set. When the flag is
 * clear, every method returns without logging. Plain log calls go through logConditional as
 * non-error text.
 */
package com.vk.reef;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vk.log.L;
import com.vk.reef.utils.ReefLogger;

public final class VkReefLogger implements ReefLogger {

	private final boolean enabled;

	public VkReefLogger(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public void logError(@NonNull String text, Throwable throwable) {
		if (isEnabled()) {
			L.logRemote(L.RemoteLogType.reefe, new Object[]{"REEF", text});
		}
	}

	@Override
	public void logConditional(@NonNull String text, boolean isError) {
		if (isEnabled()) {
			if (isError) {
				// Error text is cut to the shared maximum length, while plain text is logged
				// unchanged.
				L.logRemote(L.RemoteLogType.reefd, new Object[]{"REEF", ReefLogger.Companion.truncate(text)});
			} else {
				L.logRemote(L.RemoteLogType.reefd, new Object[]{"REEF", text});
			}
			L.logRemote(L.RemoteLogType.reefd, new Object[]{""});
		}
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public void logThrowable(@Nullable String text, @NonNull Throwable throwable) {
		if (isEnabled()) {
			L.logRemote(L.RemoteLogType.reefw, new Object[]{"REEF", text});
		}
	}

	@Override
	public void log(String text) {
		// Same path as a non-error logConditional, so the text is never truncated.
		logConditional(text, false);
	}
}
