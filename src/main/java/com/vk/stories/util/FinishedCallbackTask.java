package com.vk.stories.util;

/**
 * Delivers the end of an encode on the UI thread, where the layers are unlocked or released.
 */
public final class FinishedCallbackTask implements Runnable {
    private final CameraVideoEncoder encoder;
    private final boolean cancelOnFinish;
    private final long encodeTime;

    public FinishedCallbackTask(CameraVideoEncoder cameraVideoEncoder, boolean cancelOnFinish, long encodeTime) {
        this.encoder = cameraVideoEncoder;
        this.cancelOnFinish = cancelOnFinish;
        this.encodeTime = encodeTime;
    }

    @Override
    public final void run() {
        this.encoder.onEncodingFinished(this.cancelOnFinish, this.encodeTime);
    }
}
