package com.vk.attachpicker.stickers;

/**
 * The clock of the editor's animated stickers; the encoder pauses it while it renders them.
 */
public class AnimationChoreographer {
    private volatile boolean paused;

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isPaused() {
        return paused;
    }
}
