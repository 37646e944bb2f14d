/*
 * Clears searchLoading through TargetsLoader.finishSearch when a dialog search chain completes,
 * fails or is disposed.
 */
package com.vk.sharing.target;

import io.reactivex.functions.Action;

public final class FinishAction implements Action {
    private final TargetsLoader loader;

    public FinishAction(TargetsLoader loader) {
        super();
        this.loader = loader;
    }

    public final void run() throws Exception {
        this.loader.finishSearch();
    }
}
