/*
 * Runnable that pauses the captured AnimationChoreographer by setting its paused flag each time it
 * runs; it is the counterpart of ChoreographerStartTask.
 */
package com.vk.stories;

import com.vk.attachpicker.stickers.AnimationChoreographer;

public final class ChoreographerStopTask implements Runnable {
    private final AnimationChoreographer choreographer;

    public ChoreographerStopTask(AnimationChoreographer animationChoreographer) {
        this.choreographer = animationChoreographer;
    }

    @Override
    public final void run() {
        this.choreographer.setPaused(true);
    }
}
