/*
 * Routes poll changes through the shared RxBus: publishUpdate wraps a Poll in a PollUpdatedEvent
 * and posts it, and observeUpdates returns the bus stream narrowed to those events.
 */
package b.h.t.k;

import b.h.t.l.a.PollUpdatedEvent;
import b.h.v.RxBus;

import com.vk.dto.polls.Poll;

import io.reactivex.Observable;

public final class PollController {
    /**
     * Single shared instance; the constructor is private.
     */
    public static final PollController instance = new PollController();

    private PollController() {
    }

    public final void publishUpdate(Poll poll) {
        RxBus.Companion.getInstance().publish(new PollUpdatedEvent(poll));
    }

    public final Observable<PollUpdatedEvent> observeUpdates() {
        // Keeps only poll updates from the bus and casts them to their type.
        Observable<PollUpdatedEvent> updates = RxBus.Companion.getInstance().getEvents().filter(PollUpdateFilter.instance).map(PollUpdateMapper.instance);
        return updates;
    }
}
