/*
 * Relays player events to a ReefPlayerTracker; the tracker calls take duration before position. It
 * keeps a session-active flag, a first-buffering flag and the last player state. startSession and
 * stopPlayback report only when the active flag flips, so repeated calls are absorbed.
 * onPlayerStateChanged compares each new state with the stored one to tell a buffering start from
 * an update, and to close buffering when the player becomes ready.
 */
package com.vk.reef.i;

import androidx.annotation.NonNull;

import com.vk.reef.dto.ReefVideoPlayerState;
import com.vk.reef.trackers.ReefPlayerTracker;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;

public final class ReefExoAdapter {

	@NonNull
	private final ReefPlayerTracker tracker;
	private boolean playbackActive;
	/**
	 * Set on the first onBuffering call and never cleared, so every later call reports a resume
	 * rather than a start.
	 */
	private boolean bufferingReported;
	/**
	 * Starts as STATE_IDLE, so the first BUFFERING state counts as a buffering start.
	 */
	private ReefVideoPlayerState playerState;

	public ReefExoAdapter(@NonNull ReefPlayerTracker tracker) {
		this.tracker = tracker;
		this.playerState = ReefVideoPlayerState.STATE_IDLE;
	}

	public final void stopPlayback() {
		if (playbackActive) {
			playbackActive = false;
			tracker.onPlaybackSessionStopped();
		}
	}

	public final void reportSample(boolean forcedHighest, int height, int bitrate, long positionMs, long timestampMs) {
		// The parameters are reordered: bitrate comes before height on the tracker call.
		tracker.onTracksChanged(forcedHighest, bitrate, height, positionMs, timestampMs);
	}

	public final void onBitrateChanged(int bitrate, long positionMs, long timestampMs) {
		// Bitrate changes are not reported.
	}

	public final void onPlaybackStart(long positionMs, long durationMs) {
		tracker.onPausePlayback(durationMs, positionMs);
	}

	public final void reportError(@NonNull Throwable error) {
		tracker.onPlayerError(error);
	}

	public final void startSession(@NonNull String sessionId, @NonNull String videoId, boolean offline, @NonNull String referer, boolean live) {
		if (!playbackActive) {
			playbackActive = true;
			tracker.onPlaybackSessionStarted(sessionId, videoId, offline, referer, live);
		}
	}

	public final void onPlayerStateChanged(boolean playWhenReady, @NonNull ReefVideoPlayerState state, long positionMs, long durationMs) {
		Object lock;
		switch (state) {
			case STATE_READY:
				if (playWhenReady) {
					tracker.onResumePlayback(durationMs, positionMs);
				} else {
					tracker.onPausePlayback(durationMs, positionMs);
				}
				// Going from buffering to ready also closes the buffering interval, after the play
				// or pause report.
				if (playerState == ReefVideoPlayerState.STATE_BUFFERING) {
					tracker.onBufferingEnd(durationMs, positionMs);
				}
				lock = Unit.INSTANCE;
				break;
			case STATE_BUFFERING:
				if (playerState != ReefVideoPlayerState.STATE_BUFFERING) {
					tracker.onBufferingStart(durationMs, positionMs);
					lock = Unit.INSTANCE;
				} else {
					tracker.onBufferingUpdate(durationMs, positionMs);
					lock = Unit.INSTANCE;
				}
				break;
			case STATE_ENDED:
				tracker.onPausePlayback(durationMs, positionMs);
				lock = Unit.INSTANCE;
				break;
			case STATE_IDLE:
				lock = Unit.INSTANCE;
				break;
			default:
				throw new NoWhenBranchMatchedException();
		}
		consume(lock);
		// Stored after the switch so that the comparisons above see the previous state.
		playerState = state;
	}

	public final void onBuffering(long positionMs, long durationMs) {
		if (!bufferingReported) {
			bufferingReported = true;
			tracker.onStartPlayback(durationMs, positionMs);
		} else {
			tracker.onResumePlayback(durationMs, positionMs);
		}
	}

	public final void onBufferingEnded(long positionMs, long durationMs) {
		tracker.onSeekEnd(durationMs, positionMs);
	}

	public final void onPlaybackResume(long positionMs, long durationMs) {
		tracker.onSeekStart(durationMs, positionMs);
	}

	private Object consume(Object object) {
		return object;
	}
}
