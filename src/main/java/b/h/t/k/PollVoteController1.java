/*
 * Vote submission: one overload takes the chosen answer ids and a ref source, the other omits
 * both; each takes a result callback.
 */
package b.h.t.k;

import java.util.List;

public interface PollVoteController1 {
    void vote(int ownerId, int pollId, List<Integer> answerIds, boolean isBoard, String ref, String refSource, String trackCode, PollVoteController callback);

    void vote(int ownerId, int pollId, boolean isBoard, String ref, String trackCode, PollVoteController callback);
}
