package libs.common.media.decoder;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the media library's still-image frame source (the maker's video library, not
 * served): no codec runs here, so the "clip" it gives the encoder is the still image itself,
 * written to its file as a PNG, whatever the clip's length.
 */
public class DecoderBitmap {
    private final File file;

    public DecoderBitmap(Bitmap bitmap, int durationMs, File file) throws IOException {
        this.file = file;
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    public File getFile() {
        return file;
    }

    public void release() {
        file.delete();
    }
}
