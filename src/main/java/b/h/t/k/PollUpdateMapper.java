/*
 * Casts bus events to PollUpdatedEvent; PollController applies it after PollUpdateFilter, so there
 * the cast never fails.
 */
package b.h.t.k;

import b.h.t.l.a.PollUpdatedEvent;

import io.reactivex.functions.Function;

final class PollUpdateMapper implements Function<Object, PollUpdatedEvent> {
    public static final PollUpdateMapper instance = new PollUpdateMapper();

    PollUpdateMapper() {
    }

    @Override
    public final PollUpdatedEvent apply(Object obj) {
        return (PollUpdatedEvent) obj;
    }
}
