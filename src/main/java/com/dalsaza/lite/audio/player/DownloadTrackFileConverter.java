/*
 * Copies a downloaded file from input to output in 64 KiB chunks, transforming each chunk in place
 * before writing it and reporting its byte count as progress until end of stream or cancellation.
 */
package com.dalsaza.lite.audio.player;

import com.dalsaza.lite.audio.http.converter.DownloadFileConverter;
import com.dalsaza.lite.audio.http.converter.DownloadFileConverterListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DownloadTrackFileConverter implements DownloadFileConverter {
    @Override
    public void convert(InputStream in, OutputStream out, DownloadFileConverterListener listener) throws IOException {
        byte[] buffer = new byte[65536];
        // k counts bytes across all chunks, not per chunk, so the key sequence carries on between
        // reads: byte 0 gets key 13, byte 1 gets 30, and byte 15 gets 268 & 255 = 12.
        int k = 0;
        while (true) {
            int r = in.read(buffer);
            if (r < 0) {
                return;
            }
            onChunk();
            // XOR each byte with a key derived from its position in the stream
            int i = 0;
            while (i < r) {
                buffer[i] = (byte) (((byte) (((k * 17) + 13) & 255)) ^ buffer[i]);
                i++;
                k++;
            }
            out.write(buffer, 0, r);
            // Cancellation is checked only after a chunk is written, so the last chunk reaches the
            // output but is not reported as progress.
            if (listener.isCancelled()) {
                return;
            }
            listener.onProgress(r);
        }
    }

    public void onChunk() {
    }
}
