/*
 * Predicate that PollController uses to pass only bus events that are PollUpdatedEvent instances.
 */
package b.h.t.k;

import b.h.t.l.a.PollUpdatedEvent;

import io.reactivex.functions.Predicate;

final class PollUpdateFilter<T> implements Predicate<Object> {
    public static final PollUpdateFilter instance = new PollUpdateFilter();

    PollUpdateFilter() {
    }

    public final boolean test(Object obj) {
        // Also false for null.
        return obj instanceof PollUpdatedEvent;
    }
}
