/*
 * Source of server time: it reports whether resolution is possible and delivers the result through
 * a success-or-failure callback.
 */
package com.vk.utils.time;

import androidx.annotation.WorkerThread;

public interface ServerTimeResolver {
    public boolean isAvailable();
    
    /**
     * Annotated for worker threads. The implementation shown in VkTimeResolver blocks on a network
     * call.
     */
    @WorkerThread
    public void resolve(Callback callback);
    
    /**
     * DefaultsImpls provides empty onSuccess and onFailure bodies.
     */
    public interface Callback {
        public void onSuccess(long timestamp);
        
        public void onFailure();
        
        public static final class DefaultsImpls {
            public static void onSuccess(Callback callback, long timestamp) {
            }
            
            public static void onFailure(Callback callback) {
            }
        }
    }
}
