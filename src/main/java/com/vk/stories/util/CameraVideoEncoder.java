/*
 * Encodes a camera video or a still image into a video file on a background thread and hands
 * progress, byte counts, errors, cancellation and completion to the UI thread. The static encode
 * or encodeWithBitmap builds an instance, which picks the output file. start then stores the
 * Parameters, locks the story layers and queues runEncoding on the background executor, returning
 * an EncodingSession the caller can cancel. runEncoding turns an image input into an InputBitmap,
 * trims the video when a trim end is set, configures a MediaEncoder from the Parameters and
 * layers, and encodes. Results reach the UI thread through small Runnable tasks, whose handlers
 * unlock (and in some cases release) the layers before calling the EncoderCallback, while the
 * cancelled flag and activeEncoder are shared between the session, the listener and the worker
 * thread.
 */
package com.vk.stories.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import base.core.util.files.FileUtils;
import core.util.media.MediaUtils;
import libs.common.media.MediaEncoder;
import libs.common.media.decoder.DecoderBitmap;
import libs.common.media.frame.FrameUtils;

import com.vk.attachpicker.videotrim.VideoTrimmer;
import com.vk.core.concurrent.VkExecutors;
import com.vk.core.serialize.Serializer;
import com.vk.core.util.BitmapUtils;
import com.vk.core.util.ThreadUtils;
import com.vk.log.L;
import com.vk.metrics.eventtracking.VkTracker;
import com.vk.stories.StoriesController;
import com.vk.stories.StoriesProcessor;
import com.vk.stories.StoryRenderingLayer;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class CameraVideoEncoder {

    /**
     * Set by EncodingSession.cancel from any thread and read by the worker and the listener; once
     * true, progress, bytes and error reports are dropped and isCancelled starts posting cancel
     * tasks.
     */
    private final AtomicBoolean cancelled = new AtomicBoolean();
    /**
     * Holds the MediaEncoder only while it encodes (set after build, cleared in finally), so a
     * session cancel on another thread can release it mid-encode.
     */
    private final AtomicReference<MediaEncoder> activeEncoder = new AtomicReference<>();

    /**
     * Chosen in the constructor; becomes null after a failed encode, so getOutputFile then returns
     * null.
     */
    private File outputFile;
    private final EncoderCallback callback;
    /**
     * Assigned by start before the layers are locked and the task is queued; the layer handlers
     * and runEncoding all read it, so none of them may run before start.
     */
    private Parameters params;
    private final EncoderListener encoderListener;

    /**
     * Encoding options set through chained setters and written to or read from a Serializer.
     */
    public static class Parameters extends Serializer.StreamParcelableAdapter {

        public static final Serializer.Creator<Parameters> CREATOR = new Serializer.Creator<Parameters>() {
            @Override
            public Parameters createFromSerializer(@NonNull Serializer serializer) {
                return new Parameters(serializer);
            }

            @Override
            public Parameters[] newArray(int i) {
                return new Parameters[i];
            }
        };

        private File inputFile;

        private boolean muted;
        private boolean flipped;

        private int quality;
        private int maxSize;

        /**
         * Ids of story rendering layers that stay locked while encoding; negative ids are kept
         * here but skipped when layers are added to the builder.
         */
        @Nullable
        private int[] layerIds;
        /**
         * Nine values in the order Matrix.getValues writes them, passed to the builder as is.
         */
        @Nullable
        private float[] matrixValues;

        /**
         * A trimEndMs of 0 means no trim: the input video is handed to the encoder directly and
         * trimStartMs is ignored.
         */
        private long trimStartMs;
        private long trimEndMs;
        /**
         * Passed to setLayersEnabled on finish and on cancel; when true the layers are released as
         * well as unlocked.
         */
        private boolean cancelOnFinish;

        /**
         * When set, the instance writes to an overlay video file, and a still image lasts
         * overlayEndPos minus overlayStartPos instead of its own duration.
         */
        @Nullable
        private File overlayFile;
        private int overlayStartPos;
        private int overlayEndPos;

        /**
         * Forces the encoder config from MediaUtils even when the input is a plain video.
         */
        private boolean renderingRequired;
        private int radius;
        private File outputFile;

        public Parameters(File inputFile) {
            this.inputFile = inputFile;
        }

        /** Encodes this file instead of the one it was made with. */
        public Parameters inputFile(File inputFile) {
            this.inputFile = inputFile;
            return this;
        }

        public Parameters setSize(int quality, int maxSize) {
            this.quality = quality;
            this.maxSize = maxSize;
            return this;
        }

        public Parameters setMatrix(Matrix matrix) {
            // Matrix.getValues fills the 3x3 matrix row by row into these nine floats.
            float[] matrixValues = new float[9];
            matrix.getValues(matrixValues);
            this.matrixValues = matrixValues;
            return this;
        }

        /**
         * Unlike the other setters, setStartMs and setEndMs return nothing and cannot be chained.
         */
        public void setStartMs(long startMs) {
            this.trimStartMs = startMs;
        }

        public void setEndMs(long endMs) {
            this.trimEndMs = endMs;
        }

        public Parameters setRadius(int radius) {
            this.radius = radius;
            return this;
        }

        public Parameters setCancelOnFinish(boolean cancelOnFinish) {
            this.cancelOnFinish = cancelOnFinish;
            return this;
        }

        /**
         * Reads fields in exactly the order serializeTo writes them; adding or moving a field
         * needs both sides changed together, or every later read gets the wrong value.
         */
        protected Parameters(Serializer s) {
            this.inputFile = (File) s.readSerializable();
            this.outputFile = (File) s.readSerializable();
            this.muted = s.readBoolean();
            this.flipped = s.readBoolean();
            this.quality = s.readInt();
            this.maxSize = s.readInt();
            this.layerIds = s.readIntArray();
            this.matrixValues = s.readFloatArray();
            this.trimStartMs = s.readLong();
            this.trimEndMs = s.readLong();
            this.overlayFile = (File) s.readSerializable();
            this.overlayStartPos = s.readInt();
            this.overlayEndPos = s.readInt();
            this.radius = s.readInt();
        }

        @Override
        public void serializeTo(@NonNull Serializer s) {
            s.writeSerializable(this.inputFile);
            s.writeSerializable(this.outputFile);
            s.writeBoolean(this.muted);
            s.writeBoolean(this.flipped);
            s.writeInt(this.quality);
            s.writeInt(this.maxSize);
            s.writeIntArray(this.layerIds);
            s.writeFloatArray(this.matrixValues);
            s.writeLong(this.trimStartMs);
            s.writeLong(this.trimEndMs);
            s.writeSerializable(this.overlayFile);
            s.writeInt(this.overlayStartPos);
            s.writeInt(this.overlayEndPos);
            s.writeInt(this.radius);
        }

        public int getQuality() {
            return quality;
        }

        public File getInputFile() {
            return inputFile;
        }

        public int getMaxSize() {
            return maxSize;
        }

        public boolean isFlipped() {
            return flipped;
        }

        public Parameters setFlipped(boolean flipped) {
            this.flipped = flipped;
            return this;
        }

        public boolean isMuted() {
            return muted;
        }

        public Parameters setMuted(boolean muted) {
            this.muted = muted;
            return this;
        }

        /**
         * The overlay span, e.g. start 1000 and end 5000 give 4000; 0 when no overlay was set.
         */
        public int getDuration() {
            return overlayEndPos - overlayStartPos;
        }

        @Nullable
        public int[] getLayerIds() {
            return layerIds;
        }

        public Parameters setLayerIds(int[] layerIds) {
            this.layerIds = layerIds;
            return this;
        }

        @Nullable
        public float[] getMatrixValues() {
            return matrixValues;
        }

        public Parameters setMatrixValues(float[] matrixValues) {
            this.matrixValues = matrixValues;
            return this;
        }

        public int getRadius() {
            return radius;
        }

        public File getOutputFile() {
            return outputFile;
        }

        public Parameters setOutputFile(File outputFile) {
            this.outputFile = outputFile;
            return this;
        }

        @Nullable
        public File getOverlayFile() {
            return overlayFile;
        }

        public int getOverlayStartPos() {
            return overlayStartPos;
        }

        public int getOverlayEndPos() {
            return overlayEndPos;
        }

        public Parameters setOverlay(@NonNull File file, int startPos, int endPos) {
            this.overlayFile = file;
            this.overlayStartPos = startPos;
            this.overlayEndPos = endPos;
            return this;
        }

        public boolean hasOverlayFile() {
            return overlayFile != null;
        }

        public Parameters markRenderingRequired() {
            this.renderingRequired = true;
            return this;
        }

        public boolean isCancelOnFinish() {
            return cancelOnFinish;
        }

        public long getTrimStartMs() {
            return trimStartMs;
        }

        public long getTrimEndMs() {
            return trimEndMs;
        }
    }

    /**
     * Adds completion, error and cancel to the progress and byte reports of MediaEncoder.Listener;
     * the encoder calls all of them on the UI thread.
     */
    public interface EncoderCallback extends MediaEncoder.Listener {
        void onFinished(long encodeTime, File outputFile);

        void onError(Exception e);

        void onCancel();
    }

    /**
     * Gives onBytes and onCancel empty bodies so subclasses override only what they need;
     * onFinished and onError remain to implement.
     */
    public static abstract class CallbackStub implements EncoderCallback {
        public void onStarted(EncodingSession session) {
        }

        @Override
        public void onBytes(int bytes) {
        }

        @Override
        public void onCancel() {
        }
    }

    /**
     * Inner class, so it shares the cancelled flag, activeEncoder and outputFile of the encoder
     * that created it.
     */
    public class EncodingSession {

        /**
         * Besides setting the flag, this releases a running encoder directly. When there is no
         * encoder yet, the flag is picked up by the isCancelled checks in runEncoding.
         */
        public void cancel() {
            L.log("cancel encode");
            cancelled.set(true);
            // Release happens on the calling thread, which is what stops a running encode;
            // isCancelled is called only for its side effect of posting a CancelEncodingTask, and
            // its result is ignored.
            final MediaEncoder encoder = activeEncoder.get();
            if (encoder != null) {
                encoder.release();
                activeEncoder.set(null);
                isCancelled();
            }
        }

        /**
         * Null once a failed encode has deleted the file.
         */
        public File getOutputFile() {
            return outputFile;
        }
    }

    /**
     * An overlay input gets an overlay file; otherwise produceAlternateVideo picks a temp file
     * over a regular video file, and both static factories pass false for it.
     */
    private CameraVideoEncoder(EncoderCallback encoderCallback, boolean produceAlternateVideo, boolean hasOverlayVideo) {
        if (hasOverlayVideo) {
            this.outputFile = FileUtils.createOverlayVideoFile();
        } else {
            this.outputFile = produceAlternateVideo ? FileUtils.createTempVideoFile() : FileUtils.createVideoFile();
        }
        this.callback = encoderCallback;
        this.encoderListener = new EncoderListener();
        FileUtils.prepareFile(outputFile);
    }

    /**
     * Called by MediaEncoder on the encoding thread; it moves each report to the UI thread through
     * a task and drops it once cancelled, and the notify methods then run on the UI thread.
     */
    class EncoderListener implements MediaEncoder.Listener {
        @Override
        public void onProgress(int progress) {
            if (cancelled.get()) {
                return;
            }

            ThreadUtils.runOnUiThread(new ProgressCallbackTask(this, progress));
        }

        public void notifyProgress(int progress) {
            callback.onProgress(progress);
        }

        @Override
        public void onBytes(int bytes) {
            if (cancelled.get()) {
                return;
            }

            ThreadUtils.runOnUiThread(new BytesCallbackTask(this, bytes));
        }

        public void notifyBytes(int bytes) {
            callback.onBytes(bytes);
        }
    }

    /**
     * The session is returned at once while encoding goes on in the background; params must be
     * stored first because disableLayers reads layerIds.
     */
    private EncodingSession start(Parameters params) {
        this.params = params;
        disableLayers();
        VkExecutors.INSTANCE.getBackgroundExecutor().execute(new StartEncodingTask(this));
        return new EncodingSession();
    }

    public static EncodingSession encode(Parameters params, EncoderCallback encoderCallback) {
        return new CameraVideoEncoder(encoderCallback, false, params.hasOverlayFile()).start(params);
    }

    /**
     * A supplied bitmap skips the image loading step in runEncoding and is encoded as a still
     * video of its own duration, or of the overlay span when an overlay is set.
     */
    public static EncodingSession encodeWithBitmap(Parameters params, InputBitmap inputBitmap, EncoderCallback encoderCallback) {
        CameraVideoEncoder targetEncoder = new CameraVideoEncoder(encoderCallback, false, params.hasOverlayFile());
        targetEncoder.inputBitmap = inputBitmap;
        return targetEncoder.start(params);
    }

    private void postFinished(final long encodeTime, final boolean postCancelOnFinish) {
        ThreadUtils.runOnUiThread(new FinishedCallbackTask(this, postCancelOnFinish, encodeTime));
    }

    /**
     * Every listed id is unlocked first; only when enabled is true are the layers also released,
     * so errors and cancelOnFinish true release them while the other endings only unlock.
     */
    private void setLayersEnabled(boolean enabled) {
        if (params.layerIds != null) {
            for (int j = 0; j != params.layerIds.length; j++) {
                StoriesController.getLayerManager().unlockLayer(params.layerIds[j]);
            }
        }

        if (!enabled) {
            return;
        }
        if (params.layerIds != null) {
            for (int layerId : params.layerIds) {
                StoriesController.getLayerManager().releaseLayer(layerId);
            }
        }
    }

    /**
     * Runs on the background thread. Cancellation is checked before trimming and again before the
     * encoder is built; after that only releasing the encoder stops it.
     */
    private void runEncoding() {
        MediaEncoder encoder = null;

        if (isCancelled()) {
            return;
        }

        // A non-video input with no supplied bitmap is loaded as an image and scaled; if loading
        // returns null the file goes on down the video path below.
        if (this.inputBitmap == null && !FileUtils.isVideoFile(params.inputFile)) {
            final Bitmap loadedBitmap = StoriesProcessor.loadBitmap(params.inputFile);
            if (loadedBitmap != null) {
                this.inputBitmap = new InputBitmap(loadedBitmap);
                this.inputBitmap.scale(params.getMaxSize());
            }
        }

        final boolean recordBitmap = this.inputBitmap != null;
        final long startTime = SystemClock.uptimeMillis();

        File trimmedVideoFile = null;
        if (!recordBitmap) {
            // With trimEndMs 0 the input itself is encoded, and finally leaves it alone because it
            // is the same object as params.inputFile.
            if (params.trimEndMs == 0) {
                trimmedVideoFile = params.inputFile;
            } else {
                try {
                    trimmedVideoFile = FileUtils.createTempVideoFile();
                    VideoTrimmer.trim(params.inputFile, trimmedVideoFile, params.trimStartMs, params.trimEndMs);
                } catch (IOException e) {
                    // After a trim IOException the temp file is deleted, the error is posted and
                    // encoding stops.
                    FileUtils.deleteFile(trimmedVideoFile);
                    postError(e);
                    return;
                } catch (IllegalStateException e) {
                    // An IllegalStateException is logged and posted, and encoding stops.
                    VkTracker.INSTANCE.logException(new IllegalStateException(String.format(Locale.US, "Unable to trim video (input: %s, output: %s, startMs: %d, endMs: %s)",
                            params.inputFile.toString(), trimmedVideoFile.toString(), params.trimStartMs, params.trimEndMs), e));
                    FileUtils.deleteFile(trimmedVideoFile);
                    postError(e);
                    return;
                }
            }
        }

        DecoderBitmap bitmapDecoder = null;
        try {
            if (isCancelled()) {
                return;
            }
            MediaEncoder.Builder builder = new MediaEncoder.Builder(trimmedVideoFile, outputFile, encoderListener);
            if (recordBitmap) {
                // With an overlay, e.g. overlayStartPos 500 and overlayEndPos 3500, the still
                // image lasts 3000 instead of the bitmap's own duration (4000 by default).
                int videoDuration = inputBitmap.duration;
                if (params.overlayFile != null) {
                    videoDuration = params.overlayEndPos - params.overlayStartPos;
                }

                // DecoderBitmap supplies the frames from the still image, so the builder's input
                // file is null on this path because trimming was skipped.
                bitmapDecoder = new DecoderBitmap(this.inputBitmap.bitmap, videoDuration, FileUtils.createTempVideoFile());
                builder.setFrameSource(bitmapDecoder);
                builder.setEncoderConfig(MediaUtils.getEncoderConfig());
            }

            // Same config as the bitmap path, applied to video input when rendering is required or
            // re-encoding is turned on.
            if (params.renderingRequired || StoriesController.isVideoReencodingEnabled()) {
                builder.setEncoderConfig(MediaUtils.getEncoderConfig());
            }

            builder.setFlipped(params.flipped);
            builder.setQuality(params.quality);
            builder.setMaxSize(params.maxSize);
            builder.setMuted(params.muted);
            builder.setMatrix(params.matrixValues);
            builder.setRadius(params.radius);

            final int[] layersIds = params.getLayerIds();

            //add layer overlays to encoder
            if (layersIds != null) {
                for (int layerId : layersIds) {
                    StoryRenderingLayer layer;
                    // Negative ids and ids the layer manager has no layer for are skipped without
                    // error.
                    if (layerId >= 0 && (layer = StoriesController.getLayerManager().getLayer(layerId)) != null) {
                        builder.addLayer(layer);
                    }
                }
            }

            if (params.overlayFile != null) {
                builder.setOverlayFile(params.overlayFile);
                builder.setOverlayStart(params.overlayStartPos);
                builder.setOverlayVolume(1.0f);
            }

            encoder = builder.build(true);
            // Published so a session cancel from another thread can release the encoder while
            // encode runs.
            activeEncoder.set(encoder);
            // A false result becomes an exception so it takes the same cleanup and error path as
            // every other failure.
            if (!encoder.encode()) {
                throw new Exception("can't encode video");
            }
        } catch (Exception e) {
            // Any failure here, including one in the builder, deletes the partial output.
            FileUtils.deleteFile(outputFile);
            // Nulled so that getOutputFile does not return a deleted file.
            outputFile = null;
            postError(e);
            return;
        } finally {
            // Runs on every exit, including the early return after cancellation, releasing the
            // encoder and bitmap decoder and deleting a trimmed temp copy.
            if (encoder != null) {
                encoder.release();
            }
            activeEncoder.set(null);
            if (bitmapDecoder != null) {
                bitmapDecoder.release();
            }
            // Identity comparison: only a copy made by VideoTrimmer is deleted, never the caller's
            // input.
            if (trimmedVideoFile != null && trimmedVideoFile != params.inputFile) {
                FileUtils.deleteFile(trimmedVideoFile);
            }
        }
        // Reached only after a successful encode, so onError is never followed by onFinished.
        postFinished(SystemClock.uptimeMillis() - startTime, params.isCancelOnFinish());
    }

    /**
     * Errors raised after a cancel are not reported, so the callback gets no onError for a
     * cancelled run.
     */
    private void postError(Exception e) {
        if (cancelled.get()) {
            return;
        }
        ThreadUtils.runOnUiThread(new ErrorCallbackTask(this, e));
    }

    /**
     * Each call that finds the flag set posts its own CancelEncodingTask to the UI thread.
     */
    private boolean isCancelled() {
        if (!cancelled.get()) {
            return false;
        }
        ThreadUtils.runOnUiThread(new CancelEncodingTask(this));
        return true;
    }

    /**
     * Locks every listed layer on the caller's thread before the task is queued; the UI-thread
     * handlers unlock them again.
     */
    private void disableLayers() {
        if (params.layerIds == null) {
            return;
        }

        for (int j = 0; j != params.layerIds.length; j++) {
            StoriesController.getLayerManager().lockLayer(params.layerIds[j]);
        }
    }

    private void restoreLayers() {
        setLayersEnabled(true);
    }

    /**
     * Static entry point that StartEncodingTask calls on the background thread.
     */
    public static void runEncodingTask(CameraVideoEncoder encoder) {
        encoder.runEncoding();
    }

    /**
     * Runs on the UI thread from CancelEncodingTask; layers are unlocked, and released only when
     * cancelOnFinish is set.
     */
    public void cancel() {
        setLayersEnabled(params.isCancelOnFinish());
        callback.onCancel();
    }

    /**
     * Unlike finish and cancel, an error always releases the layers as well as unlocking them.
     */
    public void onError(Exception e) {
        restoreLayers();
        callback.onError(e);
    }

    /**
     * cancelOnFinish comes from the task, which took it from params when encoding ended.
     */
    public void onEncodingFinished(boolean cancelOnFinish, long encodeTime) {
        setLayersEnabled(cancelOnFinish);
        callback.onFinished(encodeTime, outputFile);
    }

    /**
     * Either supplied by encodeWithBitmap or loaded in runEncoding; non-null means the frames come
     * from this still image rather than a video.
     */
    private InputBitmap inputBitmap;

    public static class InputBitmap {
        private Bitmap bitmap;
        private final int duration;

        public InputBitmap(Bitmap bitmap) {
            this(bitmap, 4000);
        }

        public InputBitmap(Bitmap bitmap, int duration) {
            this.bitmap = bitmap;
            this.duration = duration;
        }

        /**
         * Returns early only when size equals the current height. Otherwise the shorter side goes
         * to SizeCalculator with oneSide telling whether the image is portrait, and a landscape
         * result has its width and height swapped: a 1080x1920 bitmap passes 1080 with true and
         * uses the result as is, while a 1920x1080 one passes 1080 with false and swaps it.
         */
        public void scale(int size) {
            if (size == bitmap.getHeight()) {
                return;
            }

            final int imageWidth = bitmap.getWidth();
            final int imageHeight = bitmap.getHeight();
            final boolean oneSide = imageWidth < imageHeight;

            final int maxSize = oneSide ? imageWidth : imageHeight;
            final MediaUtils.Size real = FrameUtils.SizeCalculator.calculate(maxSize, oneSide);

            int width = real.getWidth();
            int height = real.getHeight();

            if (!oneSide) {
                int tmp = width;
                width = height;
                height = tmp;
            }

            bitmap = BitmapUtils.scaleBitmap(bitmap, width, height, false);
            L.log("scale input bitmap " + width + "x" + height);
        }
    }

}
