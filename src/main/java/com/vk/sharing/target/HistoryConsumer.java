/*
 * Receives a loaded dialog history on the main thread and hands it to TargetsLoader.handleHistory,
 * which flips the history flag back and reports the writable dialogs as targets.
 */
package com.vk.sharing.target;

import com.vk.im.engine.models.dialogs.DialogsHistoryExt;

import io.reactivex.functions.Consumer;

public final class HistoryConsumer implements Consumer<DialogsHistoryExt> {
    private final TargetsLoader loader;

    public HistoryConsumer(TargetsLoader loader) {
        super();
        this.loader = loader;
    }

    public final void accept(DialogsHistoryExt history) throws Exception {
        this.loader.handleHistory(history);
    }
}
