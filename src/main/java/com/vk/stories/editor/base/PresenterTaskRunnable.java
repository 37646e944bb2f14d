/*
 * Runnable that closes the presenter's sticker picker when run; StickerEditorViewListener posts it
 * with a delay after opening the geo picker.
 */
package com.vk.stories.editor.base;

public final class PresenterTaskRunnable implements Runnable {
    private final BaseCameraEditorPresenter presenter;

    public PresenterTaskRunnable(BaseCameraEditorPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        presenter.closeStickerPicker();
    }
}
