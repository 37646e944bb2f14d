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

    void setDuration(int durationSec);

    void setCurrentPosition(int newPositionMs);

    void setWaveformVisible(boolean visible);

    void setPlayButtonVisible(boolean visible, boolean anim);

    void setPauseButtonVisible(boolean visible, boolean anim);

    final class StoryMusicPlaybackContractDefaults {

        public static void setPlayButtonVisible(StoryMusicContractView That, boolean isVisible, boolean withAnim, int varargs_mask, Object lambda_) {
            // A non-null lambda_ means a super call with default arguments, which always throws
            // here.
            if (lambda_ != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: setPlayButtonVisible");
            }
            // Bit 0x2 of varargs_mask marks withAnim as omitted by the caller, so it falls back to
            // true.
            if ((varargs_mask & 0x2) != 0) {
                withAnim = true;
            }
            That.setPlayButtonVisible(isVisible, withAnim);
        }

        public static void setPauseButtonVisible(StoryMusicContractView That, boolean isVisible, boolean withAnim, int varargs_mask, Object lambda_) {
            if (lambda_ != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: setPauseButtonVisible");
            }
            // Same rule as the play button: bit 0x2 set means withAnim defaults to true.
            if ((varargs_mask & 0x2) != 0) {
                withAnim = true;
            }
            That.setPauseButtonVisible(isVisible, withAnim);
        }

    }

}
