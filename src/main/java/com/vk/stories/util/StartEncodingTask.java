/*
 * Runnable that start hands to the background executor; it runs the whole encoding job through
 * runEncodingTask on that thread.
 */
package com.vk.stories.util;

public final class StartEncodingTask implements Runnable {
    private final CameraVideoEncoder encoder;

    public StartEncodingTask(CameraVideoEncoder cameraVideoEncoder) {
        this.encoder = cameraVideoEncoder;
    }

    @Override
    public final void run() {
        CameraVideoEncoder.runEncodingTask(this.encoder);
    }
}
