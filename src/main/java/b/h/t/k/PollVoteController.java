/*
 * Callback passed to PollVoteController1.vote, receiving the resulting Poll.
 */
package b.h.t.k;

import com.vk.dto.polls.Poll;

public interface PollVoteController {
    void onVoteResult(Poll poll);
}
