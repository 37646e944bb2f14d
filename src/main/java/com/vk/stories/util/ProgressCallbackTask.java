/*
 * Runnable that EncoderListener.onProgress posts to the UI thread; it carries one progress value
 * into notifyProgress, which forwards it to the callback.
 */
package com.vk.stories.util;

public final class ProgressCallbackTask implements Runnable {
    private final CameraVideoEncoder.EncoderListener encoder;
    private final int progress;

    public ProgressCallbackTask(CameraVideoEncoder.EncoderListener encoderListener, int progress) {
        this.encoder = encoderListener;
        this.progress = progress;
    }

    @Override
    public final void run() {
        this.encoder.notifyProgress(this.progress);
    }
}
