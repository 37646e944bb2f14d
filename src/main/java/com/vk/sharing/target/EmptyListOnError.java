/*
 * A stateless singleton that turns a failed network step of a dialog search into a fresh empty
 * target list, so the chain completes instead of failing.
 */
package com.vk.sharing.target;

import io.reactivex.functions.Function;

import java.util.ArrayList;

public final class EmptyListOnError implements Function<Throwable, ArrayList<Target>> {

    public static final EmptyListOnError INSTANCE = new EmptyListOnError();

    private EmptyListOnError() {
        super();
    }

    public final ArrayList<Target> apply(Throwable error) throws Exception {
        return TargetsLoader.emptyTargets(error);
    }
}
