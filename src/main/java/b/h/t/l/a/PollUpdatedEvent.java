/*
 * Bus event carrying a Poll, published and observed by PollController.
 */
package b.h.t.l.a;

import com.vk.dto.polls.Poll;

public final class PollUpdatedEvent {
    private final Poll poll;

    public PollUpdatedEvent(Poll poll) {
        this.poll = poll;
    }

    public final Poll getPoll() {
        return this.poll;
    }
}
