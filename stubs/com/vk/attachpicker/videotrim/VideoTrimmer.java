package com.vk.attachpicker.videotrim;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Stand-in for the video trimmer (it cuts a clip with the device's media demuxer and muxer, which
 * this machine lacks): it checks the window and copies the whole input to the output.
 */
public final class VideoTrimmer {
    private VideoTrimmer() {
    }

    public static void trim(File input, File output, long startMs, long endMs) throws IOException {
        if (startMs < 0 || endMs <= startMs) {
            throw new IllegalStateException("bad trim window " + startMs + ".." + endMs);
        }
        Files.copy(input.toPath(), output.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
