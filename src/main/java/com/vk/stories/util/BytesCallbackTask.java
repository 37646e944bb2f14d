/*
 * Runnable posted to the UI thread by EncoderListener.onBytes; it carries one byte count into
 * notifyBytes and so to the callback.
 */
package com.vk.stories.util;

public final class BytesCallbackTask implements Runnable {
    private final CameraVideoEncoder.EncoderListener encoder;
    private final int bytes;

    public BytesCallbackTask(CameraVideoEncoder.EncoderListener encoderListener, int bytes) {
        this.encoder = encoderListener;
        this.bytes = bytes;
    }

    @Override
    public final void run() {
        this.encoder.notifyBytes(this.bytes);
    }
}
