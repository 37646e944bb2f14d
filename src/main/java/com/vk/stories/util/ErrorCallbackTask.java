/*
 * Runnable posted by postError that hands the exception to the encoder's onError on the UI thread,
 * which releases layers first.
 */
package com.vk.stories.util;

public final class ErrorCallbackTask implements Runnable {
    private final CameraVideoEncoder encoder;
    private final Exception error;

    public ErrorCallbackTask(CameraVideoEncoder cameraVideoEncoder, Exception exception) {
        this.encoder = cameraVideoEncoder;
        this.error = exception;
    }

    @Override
    public final void run() {
        this.encoder.onError(this.error);
    }
}
