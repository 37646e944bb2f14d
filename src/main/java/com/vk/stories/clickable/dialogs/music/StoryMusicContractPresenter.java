/*
 * Music dialog presenter contract: base dialog calls and waveform range changes, plus showing a
 * track or empty state, hiding progress and confirming.
 */
package com.vk.stories.clickable.dialogs.music;

import com.vk.dto.music.MusicTrack;
import com.vk.stories.clickable.dialogs.base.StoryBaseDialogContract;

public interface StoryMusicContractPresenter extends StoryBaseDialogContract, SelectRangeWaveFormView.RangeChangeListener {

    void showTrack(MusicTrack track);

    void showEmptyState();

    void hideProgress();

    void onConfirm();

}
