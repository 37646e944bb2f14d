/*
 * Forwards any error that ends a dialog search chain to TargetsLoader.handleLoadError, which
 * reports it to the callback as a targets load error.
 */
package com.vk.sharing.target;

import io.reactivex.functions.Consumer;

public final class ChainErrorConsumer implements Consumer<Throwable> {
    private final TargetsLoader loader;

    public ChainErrorConsumer(TargetsLoader loader) {
        super();
        this.loader = loader;
    }

    public final void accept(Throwable error) throws Exception {
        this.loader.handleLoadError(error);
    }
}
