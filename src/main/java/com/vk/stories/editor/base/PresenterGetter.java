/*
 * Wraps a presenter as a Kotlin Function0 whose each invoke() reads the presenter's current editor
 * state, so the value is fetched at call time.
 */
package com.vk.stories.editor.base;

import kotlin.jvm.functions.Function0;

public final class PresenterGetter implements Function0 {
    private final BaseCameraEditorPresenter presenter;

    public PresenterGetter(BaseCameraEditorPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final Object invoke() {
        return presenter.getEditorState();
    }
}
