package libs.common.media;

import core.util.media.MediaUtils;
import libs.common.media.decoder.DecoderBitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the media library's video encoder (the maker's video library, over the device's
 * hardware codecs, which this machine lacks). encode() writes the source (the input video, or a frame source's still image) to the output
 * file unchanged, reporting bytes and progress to its listener; no frame is re-encoded and no
 * layer or overlay audio is mixed in.
 */
public class MediaEncoder {

    public interface Listener {
        void onProgress(int progress);

        void onBytes(int bytes);
    }

    /** Something drawn over each frame (a story's stickers and drawing). */
    public interface OverlaySource {
    }

    private final Builder builder;
    private volatile boolean released;

    private MediaEncoder(Builder builder) {
        this.builder = builder;
    }

    /** False when there is no source, or when the encoder was released before it ended. */
    public boolean encode() throws IOException {
        File source = builder.frameSource != null ? builder.frameSource.getFile() : builder.input;
        if (source == null || !source.isFile()) {
            return false;
        }
        long total = Math.max(1, source.length());
        long done = 0;
        byte[] buffer = new byte[64 * 1024];
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(builder.output)) {
            int n;
            while ((n = in.read(buffer)) > 0) {
                if (released) {
                    return false;
                }
                out.write(buffer, 0, n);
                done += n;
                builder.listener.onBytes(n);
                builder.listener.onProgress((int) (done * 100 / total));
            }
        }
        return !released;
    }

    public void release() {
        released = true;
    }

    public static class Builder {
        private final File input;
        private final File output;
        private final Listener listener;
        private DecoderBitmap frameSource;

        public Builder(File input, File output, Listener listener) {
            this.input = input;
            this.output = output;
            this.listener = listener;
        }

        public Builder setFrameSource(DecoderBitmap frameSource) {
            this.frameSource = frameSource;
            return this;
        }

        // The settings below need a codec or a compositor; the stand-in takes them and writes the
        // source as it is.
        public Builder setEncoderConfig(MediaUtils.EncoderConfig encoderConfig) { return this; }

        public Builder setFlipped(boolean flipped) { return this; }

        public Builder setQuality(int quality) { return this; }

        public Builder setMaxSize(int maxSize) { return this; }

        public Builder setMuted(boolean muted) { return this; }

        public Builder setMatrix(float[] matrix) { return this; }

        public Builder setRadius(int radius) { return this; }

        public Builder addLayer(OverlaySource layer) { return this; }

        public Builder setOverlayFile(File overlayFile) { return this; }

        public Builder setOverlayStart(int overlayStart) { return this; }

        public Builder setOverlayVolume(float overlayVolume) { return this; }

        /** The stand-in has one path, so whether hardware is preferred changes nothing. */
        public MediaEncoder build(boolean preferHardware) {
            return new MediaEncoder(this);
        }
    }
}
