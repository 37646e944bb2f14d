/*
 * Runs when a dialog search chain is subscribed and calls TargetsLoader.onSearchStarted, which
 * sets searchLoading; the disposable it receives is passed along but not kept there.
 */
package com.vk.sharing.target;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public final class DisposableConsumer implements Consumer<Disposable> {
    private final TargetsLoader loader;

    public DisposableConsumer(TargetsLoader loader) {
        super();
        this.loader = loader;
    }

    public final void accept(Disposable disposable) throws Exception {
        this.loader.onSearchStarted(disposable);
    }
}
