/*
 * Lists the operations a music dialog view offers its StoryMusicContractPresenter: track texts,
 * cover, waveform with its selected range, loading and seek state, timing, and play and pause
 * buttons. The nested defaults class resolves an omitted animation flag before calling the view.
 */
package com.vk.stories.clickable.dialogs.music;

import com.vk.stories.clickable.dialogs.base.StoryBaseDialogContractView;

public interface StoryMusicContractView extends StoryBaseDialogContractView<StoryMusicContractPresenter> {

    void setTitleText(String trackName);

    void setSubtitleText(String description);

    void setArtistText(String artist);

    void setExplicitVisible(boolean visible);

    void setSeekEnabled(boolean isEnabled);

    void setStubCoverVisible(boolean visible);

    void resetWaveform();

    void setCoverVisible(boolean visible);

    void setCoverUrl(String coverUrl);

    void setWaveform(byte[] waveform);

    void setLoading(boolean isLoading);

    void setWaveformRange(int start, int end);

    /**
     * By the parameter names, duration is given in seconds here while setCurrentPosition takes
     * milliseconds, so callers must convert between the two.
     */
    void setDuration(int durationSec);

    void setCurrentPosition(int newPositionMs);

    void setWaveformVisible(boolean visible);

    void setPlayButtonVisible(boolean visible, boolean anim);

    void setPauseButtonVisible(boolean visible, boolean anim);

    final class StoryMusicPlaybackContractDefaults {

        /**
         * Example: (view, true, false, 2, null) calls view.setPlayButtonVisible(true, true), while
         * a mask of 0 keeps false; only bit 0x2 is checked.
         */
        public static void setPlayButtonVisible(StoryMusicContractView view, boolean isVisible, boolean withAnim, int defaultsMask, Object superCallMarker) {
            // A non-null superCallMarker means a super call with default arguments, which always throws
            // here.
            if (superCallMarker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: setPlayButtonVisible");
            }
            // Bit 0x2 of defaultsMask marks withAnim as omitted by the caller, so it falls back to
            // true.
            if ((defaultsMask & 0x2) != 0) {
                withAnim = true;
            }
            view.setPlayButtonVisible(isVisible, withAnim);
        }

        /**
         * Same handling as setPlayButtonVisible, applied to the pause button: a non-null marker
         * throws, and mask bit 0x2 forces the animation on.
         */
        public static void setPauseButtonVisible(StoryMusicContractView view, boolean isVisible, boolean withAnim, int defaultsMask, Object superCallMarker) {
            if (superCallMarker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: setPauseButtonVisible");
            }
            if ((defaultsMask & 0x2) != 0) {
                withAnim = true;
            }
            view.setPauseButtonVisible(isVisible, withAnim);
        }

    }

}
