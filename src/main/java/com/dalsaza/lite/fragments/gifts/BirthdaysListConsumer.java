/*
 * Passes each value emitted to it on to BirthdaysFragment.onBirthdaysLoaded after casting it to
 * List; a non-List value fails with a ClassCastException.
 */
package com.dalsaza.lite.fragments.gifts;

import io.reactivex.functions.Consumer;

import java.util.List;

public final class BirthdaysListConsumer implements Consumer {
    private final BirthdaysFragment fragment;
    
    public BirthdaysListConsumer(BirthdaysFragment fragment) {
        super();
        this.fragment = fragment;
    }
    
    @Override
    public final void accept(Object list) {
        this.fragment.onBirthdaysLoaded((List)list);
    }
}
