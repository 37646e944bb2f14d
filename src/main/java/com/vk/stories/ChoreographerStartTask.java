/*
 * Runnable that resumes the captured AnimationChoreographer by clearing its paused flag each time
 * it runs; repeated runs leave it unpaused.
 */
package com.vk.stories;

import com.vk.attachpicker.stickers.AnimationChoreographer;

public final class ChoreographerStartTask implements Runnable {
    private final AnimationChoreographer choreographer;

    public ChoreographerStartTask(AnimationChoreographer animationChoreographer) {
        this.choreographer = animationChoreographer;
    }

    @Override
    public final void run() {
        this.choreographer.setPaused(false);
    }
}
