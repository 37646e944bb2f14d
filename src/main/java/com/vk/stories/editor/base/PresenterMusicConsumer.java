/*
 * RxJava Consumer that casts each emitted value to MusicStoriesPlayer.State and forwards it to the
 * presenter's onMusicStateChanged; a value of any other type throws ClassCastException.
 */
package com.vk.stories.editor.base;

import com.vk.music.stories.MusicStoriesPlayer;

import io.reactivex.functions.Consumer;

public final class PresenterMusicConsumer implements Consumer {
   private final BaseCameraEditorPresenter presenter;

   public PresenterMusicConsumer(BaseCameraEditorPresenter presenter) {
      this.presenter = presenter;
   }

   public final void accept(Object state) {
      this.presenter.onMusicStateChanged((MusicStoriesPlayer.State)state);
   }
}
