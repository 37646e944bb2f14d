/*
 * Sits between a caller and a main media player, running audio ads around the track: a preroll
 * before each play, midrolls at seconds the ad reports, and a postroll when the main player
 * completes. Callbacks from both the main player and the ad player arrive here first and are
 * forwarded to listener, with the main player's id deciding which events trigger ads. The class
 * keeps its own PlayState and routes pause, resume, seek, skip, position and duration either to
 * the active ad side or to the main player. A pause requested through pause(Runnable) while an ad
 * plays is deferred and applied when the ad finishes.
 */
package com.dalsaza.lite.audio.player.ads;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.my.target.i3.InstreamAudioAdPlayer;
import com.vk.dto.account.AudioAdConfig;
import com.vk.dto.music.MusicTrack;
import com.vk.log.L;
import com.vk.music.common.MusicPlaybackLaunchContext;
import com.vk.music.logger.MusicLogger;
import com.vk.music.player.PlayState;
import com.vk.music.player.PlayerAction;
import com.dalsaza.lite.audio.player.MediaPlayerHelperI;

@Deprecated
public class AdPlayerHelper implements MediaPlayerHelperI, MediaPlayerHelperI.MediaPlayerHelperListener, AudioAd.PlayerProvider, AudioAd.Listener {
	private final Context context;
	private final MediaPlayerHelperI mainPlayer;
	private final MediaPlayerHelperI.Type type;
	private final int playerId;
	/**
	 * Reported as this helper's id while an ad is active; playerId otherwise.
	 */
	private final int adPlayerId;
	private MediaPlayerHelperI.MediaPlayerHelperListener listener;
	private AudioAd audioAd;
	/**
	 * Created on the first getAdPlayer call; while null, ad-side buffered percentage and position
	 * report 0.
	 */
	@Nullable
	private InstreamAudioAdPlayerAdapter adPlayerAdapter;
	private Runnable pendingRunnable = null;
	/**
	 * Set by pause(Runnable) during an ad; cleared by play, by a successful resume, or when
	 * pausePendingAd applies it.
	 */
	private boolean pausedForAd = false;
	private boolean releaseAdOnStop = false;
	/**
	 * Kept separately from mainPlayer's own state, which can differ, for example while the preroll
	 * runs and the main player is stopped.
	 */
	@NonNull
	private PlayState state = PlayState.IDLE;

	public AdPlayerHelper(MediaPlayerHelperI.Type type, Context context, int playerId, int adPlayerId,
            MediaPlayerHelperI.MediaPlayerHelperListener listener, boolean releaseAdOnStop) {
		this.releaseAdOnStop = releaseAdOnStop;
		this.type = type;
		this.context = context;
		this.playerId = playerId;
		this.adPlayerId = adPlayerId;
		this.listener = listener;

		// The main player reports to this object, not to listener directly.
		mainPlayer = MediaPlayerHelperI.Factory.INSTANCE.create(type, context, playerId, this, releaseAdOnStop);
	}

	// Applies a pause that was requested while an ad was playing
	private boolean pausePendingAd() {
		// Returns true when it paused, so ad callbacks then skip starting or resuming the track.
		if (pausedForAd) {
			mainPlayer.pause(pendingRunnable);
			pendingRunnable = null;
			pausedForAd = false;
			state = PlayState.PAUSED;
			return true;
		}
		return false;
	}

	@Override
	public float getPlaybackSpeed() {
		return mainPlayer.getPlaybackSpeed();
	}

	@Override
	public void setVolume(float f) {
		mainPlayer.setVolume(f);

		if (adPlayerAdapter != null) {
			adPlayerAdapter.setVolume(f);
		}
	}

	@Override
	public void onPlayerSwitched(int id) {
		listener.onPlayerSwitched(id);
	}

	@Override
	public void play(@Nullable MusicTrack track, String source, @Nullable MusicPlaybackLaunchContext launchContext) {
		play(track, 0, source, launchContext);
	}

	@Override
	public void play(@Nullable final MusicTrack track, final int position, final String source, @Nullable final MusicPlaybackLaunchContext launchContext) {
		// State turns PLAYING before the preroll, any deferred pause from an earlier play is
		// dropped, and the main player is stopped while the ad runs.
		state = PlayState.PLAYING;
		pendingRunnable = null;
		pausedForAd = false;
		mainPlayer.stop();

		if (audioAd != null) {
			audioAd.release();
		}

		audioAd = new AudioAd(context, track, this, this, launchContext);
		audioAd.play(AudioAdConfig.Type.PREROLL, new AudioAd.Callback() {
			@Override
			public void onFinished() {
				try {
					// A stop or release during the preroll sets STOPPED, so the track is not
					// started.
					if (state == PlayState.PLAYING || state == PlayState.PAUSED) {
						if (pausePendingAd()) {
							return;
						}

						mainPlayer.play(track, position, source, launchContext);

						// If state is PAUSED by now, for example after pause() during the preroll,
						// the track is started and paused at once.
						if (AdPlayerHelper.this.state == PlayState.PAUSED) {
							mainPlayer.pause();
						}
					}
				} catch (Exception e) {
					// Failures starting the track are logged and reported to listener as an
					// unknown error.
					L.error(e);

					MusicLogger.error(e);

					listener.onError(AdPlayerHelper.this, MediaPlayerHelperI.MediaPlayerHelperListener.ErrorType.unknown);
				}
			}
		});
	}

	@Override
	public void onCompleted(@NonNull final MediaPlayerHelperI mediaPlayerHelperI) {
		// Only the main player's completion plays a postroll; listener hears of it after the
		// postroll finishes.
		if (playerId == mediaPlayerHelperI.getId()) {
			if (this.audioAd != null) {
				this.audioAd.play(AudioAdConfig.Type.POSTROLL, new AudioAd.Callback() {
					@Override
					public void onFinished() {
						listener.onCompleted(mediaPlayerHelperI);
					}
				});
			}
		} else {
			listener.onCompleted(mediaPlayerHelperI);
		}
	}

	@Override
	public void onPrepared(@NonNull MediaPlayerHelperI mediaPlayerHelperI, int value) {
		listener.onPrepared(mediaPlayerHelperI, value);
	}

	@Override
	public void onPlaybackUpdate(@NonNull MediaPlayerHelperI mediaPlayerHelperI, int value, long time0, long time1) {
		// Playback updates from any other player id are dropped.
		if (mediaPlayerHelperI.getId() == this.playerId) {
			listener.onPlaybackUpdate(mediaPlayerHelperI, value, time0, time1);
		}
	}

	@Override
	public void onError(@NonNull MediaPlayerHelperI mediaPlayerHelperI, ErrorType errorType) {
		listener.onError(mediaPlayerHelperI, errorType);
	}

	@Override
	public boolean pause(Runnable runnable) {
		boolean pauseMain = false;

		// While an ad plays, the pause is only recorded and state stays PLAYING; the method
		// returns true on every path, even when nothing was paused.
		if (AudioAd.isActive(audioAd) && state == PlayState.PLAYING) {
			this.pendingRunnable = runnable;
			this.pausedForAd = true;
		} else if (state != PlayState.STOPPED) {
			pauseMain = mainPlayer.pause(runnable);
		}

		if (pauseMain) {
			state = PlayState.PAUSED;
		}
		return true;
	}

	@Override
	public void onAdPlayerSwitched() {
		onPlayerSwitched(AudioAd.isActive(audioAd) ? adPlayerId : playerId);
	}

	@Override
	public void setPlaybackSpeed(float f) {
		if (mainPlayer != null) {
			mainPlayer.setPlaybackSpeed(f);
		}
	}

	@Override
	public void onPositionChanged(@NonNull MediaPlayerHelperI mediaPlayerHelperI, final int millis) {
		// Truncates to whole seconds, so 30999 ms checks for a midroll at 30 s.
		final int sec = millis / 1000;
		if (playerId == mediaPlayerHelperI.getId() && audioAd != null && audioAd.hasMidrollAt(sec)) {
			// The midroll runs only if the main player actually paused; afterwards the track
			// resumes unless state has left PLAYING or a deferred pause is applied.
			if (mainPlayer.pause()) {
				this.audioAd.play(AudioAdConfig.Type.MIDROLL, new AudioAd.Callback() {
					@Override
					public void onFinished() {
						if (state == PlayState.PLAYING && !pausePendingAd()) {
							mainPlayer.resume();
						}
					}
				}, sec);
			}
		}

		// Positions are forwarded whether or not a midroll started.
		listener.onPositionChanged(mediaPlayerHelperI, millis);
	}

	@Override
	public boolean seekTo(int msec) {
		if (AudioAd.isActive(audioAd)) {
			// During an ad, seeking needs a seekable ad and an existing adapter.
			return audioAd.isSeekable() && adPlayerAdapter != null && adPlayerAdapter.seekTo(msec);
		}
		return mainPlayer.seekTo(msec);
	}

	@Override
	public boolean canSkip() {
		return !AudioAd.isActive(audioAd) || audioAd.isSkipAllowed();
	}

	@Override
	public boolean skip() {
		if (AudioAd.isActive(audioAd)) {
			// During an ad this reports true even when the ad does not allow skipping now.
			if (audioAd.isSkipAvailable()) {
				audioAd.skip();
			}
			return true;
		}

		return mainPlayer.skip();
	}

	@Override
	public boolean pause() {
		// Only PLAYING can pause; a main player already STOPPED also counts as paused, moving
		// state to PAUSED.
		if (state == PlayState.PLAYING) {
			boolean pause;

			if (AudioAd.isActive(audioAd)) {
				pause = audioAd.pause();
			} else {
				pause = mainPlayer.pause() || mainPlayer.getState() == PlayState.STOPPED;
			}

			if (pause) {
				state = PlayState.PAUSED;
			}

			return pause;
		}
		return false;
	}

	@Override
	public int getBufferedPercentage() {
		if (AudioAd.isActive(audioAd)) {
			return adPlayerAdapter == null ? 0 : adPlayerAdapter.getBufferedPercentage();
		}
		return mainPlayer.getBufferedPercentage();
	}

	@Override
	public InstreamAudioAdPlayer getAdPlayer() {
		// Synchronized so concurrent first calls create a single adapter.
		synchronized (this) {
			if (this.adPlayerAdapter == null) {
				MusicLogger.debug("create player advertising");
				this.adPlayerAdapter = new InstreamAudioAdPlayerAdapter(this.type, this.context, this.adPlayerId, this, releaseAdOnStop);
			}
			return this.adPlayerAdapter;
		}
	}

	@Override
	public long getCurrentPosition() {
		if (AudioAd.isActive(audioAd)) {
			return adPlayerAdapter == null ? 0 : adPlayerAdapter.getCurrentPosition();
		}
		return mainPlayer.getCurrentPosition();
	}

	@Override
	public long getDuration() {
		if (AudioAd.isActive(audioAd)) {
			return audioAd.getDuration();
		}
		return mainPlayer.getDuration();
	}

	@Override
	public int getId() {
		return AudioAd.isActive(audioAd) ? adPlayerId : playerId;
	}

	@NonNull
	@Override
	public PlayState getState() {
		return state;
	}

	public PlayerAction[] getPlayerActions() {
		// Null when no ad exists, for example before the first play, after release, or after stop
		// with releaseAdOnStop.
		return audioAd == null ? null : audioAd.getActions();
	}

	@Override
	public void release() {
		MusicLogger.debug();
		// Releases the main player, the adapter if created, and the ad, then ends in STOPPED.
		mainPlayer.release();

		if (this.adPlayerAdapter != null) {
			this.adPlayerAdapter.release();
		}

		if (this.audioAd != null) {
			this.audioAd.release();
			this.audioAd = null;
		}

		state = PlayState.STOPPED;
	}

	@Override
	public void stop() {
		MusicLogger.debug();

		// Stops both players without releasing them; the ad object survives unless releaseAdOnStop
		// is set.
		mainPlayer.stop();

		if (adPlayerAdapter != null) {
			adPlayerAdapter.stop();
		}

		if (releaseAdOnStop && audioAd != null) {
			audioAd.release();
			audioAd = null;
		}

		state = PlayState.STOPPED;
	}

	@Override
	public boolean resume() {
		// Only PAUSED can resume, on the ad if one is active; success also discards a deferred
		// pause.
		if (state == PlayState.PAUSED) {
			boolean resume;

			if (AudioAd.isActive(audioAd)) {
				resume = audioAd.resume();
			} else {
				resume = mainPlayer.resume();
			}

			if (resume) {
				pendingRunnable = null;
				pausedForAd = false;
				state = PlayState.PLAYING;
			}

			return resume;
		}
		return false;
	}
}
