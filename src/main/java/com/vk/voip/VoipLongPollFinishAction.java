/*
 * An RxJava Action that, when run, passes its stored poll to the static VoipLongPoll.onFinished.
 */
package com.vk.voip;

import io.reactivex.functions.Action;

final class VoipLongPollFinishAction implements Action {
    final VoipLongPoll poll;
    
    VoipLongPollFinishAction(VoipLongPoll poll) {
        super();
        this.poll = poll;
    }
    
    public final void run() {
        VoipLongPoll.onFinished(this.poll);
    }
}
