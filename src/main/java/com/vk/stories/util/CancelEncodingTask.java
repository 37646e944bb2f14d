/*
 * Runnable that isCancelled posts so the encoder's cancel runs on the UI thread.
 */
package com.vk.stories.util;

public final class CancelEncodingTask implements Runnable {
    private final CameraVideoEncoder encoder;

    public CancelEncodingTask(CameraVideoEncoder cameraVideoEncoder) {
        this.encoder = cameraVideoEncoder;
    }

    @Override
    public final void run() {
        this.encoder.cancel();
    }
}
