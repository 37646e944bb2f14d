/*
 * Passes a failed dialog history load to TargetsLoader.handleHistoryError, which flips
 * historyLoading back and calls onTargetsLoadError on the callback.
 */
package com.vk.sharing.target;

import io.reactivex.functions.Consumer;

public final class HistoryErrorConsumer implements Consumer<Throwable> {
    private final TargetsLoader loader;

    public HistoryErrorConsumer(TargetsLoader loader) {
        super();
        this.loader = loader;
    }

    public final void accept(Throwable error) throws Exception {
        this.loader.handleHistoryError(error);
    }
}
