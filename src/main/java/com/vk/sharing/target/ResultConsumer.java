/*
 * Feeds each target list a dialog search chain emits, the cached one first and then the network
 * one, into TargetsLoader.mergeResults together with the AtomicReference that chain created, so
 * both lists build one accumulated result.
 */
package com.vk.sharing.target;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

public final class ResultConsumer implements Consumer<ArrayList<Target>> {
    private final TargetsLoader loader;
    private final AtomicReference result;

    public ResultConsumer(TargetsLoader loader, AtomicReference result) {
        super();
        this.loader = loader;
        this.result = result;
    }

    public final void accept(ArrayList<Target> targets) throws Exception {
        this.loader.mergeResults(this.result, (ArrayList) targets);
    }
}
