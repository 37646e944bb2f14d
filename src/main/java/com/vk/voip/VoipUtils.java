/*
 * Helpers for VoIP code: decoding bytes as UTF-8, and dumping files to the log and then deleting
 * them. Logging goes through VoipLogger, which forwards to a static VoipAppBinding and does
 * nothing until setBinding is called.
 */
package com.vk.voip;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

public class VoipUtils {
    private static final String TAG = "u";
    
    public VoipUtils() {
        super();
    }
    
    /**
     * Returns null if decoding throws. The failure is sent to the error log, which is silent when
     * no binding is set.
     */
    public static String bytesToString(byte[] arr) {
        String string = null;
        try {
            string = new String(arr, "UTF-8");
        } catch (Exception e) {
            VoipUtils.VoipLogger.error(TAG, "convert error: " + e, e);
        }
        return string;
    }
    
    public static void dumpFiles(String[] fileArray) {
        // A null or empty array does nothing. Otherwise each path is handled on its own, so a
        // failure on one file does not stop the rest.
        if (fileArray != null && fileArray.length != 0) {
            String file;
            int i = 0;
            while (i < fileArray.length) {
                file = fileArray[i];
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(file);
                    // The whole file is read into memory in 4096-byte chunks. The initial
                    // 1024-byte capacity only sizes the buffer, and the buffer grows as needed.
                    ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
                    byte[] buf = new byte[4096];
                    int read;
                    while((read = fis.read(buf)) != -1) {
                        baos.write(buf, 0, read);
                    }
                    byte[] data = baos.toByteArray();
                    // Contents are decoded with the platform default charset, not with
                    // bytesToString, and logged at error level.
                    VoipUtils.VoipLogger.error(TAG, "Dump:" + new String(data), null);
                } catch (Exception e) {
                    // unreadable files are skipped, but still deleted below
                } finally {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (Exception ignored) {
                        }
                    }
                    // Deletion is in the finally block, so the file is removed after a successful
                    // dump, after a read failure and after a failure to open it.
                    new File(file).delete();
                }
                i += 1;
            }
        }
    }
    
    public static class VoipLogger {
        /**
         * A static binding is shared by every caller. Until it is set, debug, error and info do
         * nothing.
         */
        private static VoipAppBinding binding;
        
        public VoipLogger() {
            super();
        }
        
        public static void setBinding(VoipAppBinding binding) {
            VoipUtils.VoipLogger.binding = binding;
        }
        
        public static void debug(String tag, String msg) {
            // Each level forwards tag and message to its own function from the binding: debug,
            // error (with the throwable) and text events for info.
            if (VoipUtils.VoipLogger.binding != null) {
                VoipUtils.VoipLogger.binding.getRespondDebugLog().invoke(tag, msg);
            }
        }
        
        public static void error(String tag, String msg, Throwable err) {
            if (VoipUtils.VoipLogger.binding != null) {
                VoipUtils.VoipLogger.binding.getRespondLogError().invoke(tag, msg, err);
            }
        }
        
        public static void info(String tag, String msg) {
            if (VoipUtils.VoipLogger.binding != null) {
                VoipUtils.VoipLogger.binding.getRespondTextEvent().invoke(tag, msg);
            }
        }
    }
    
}
