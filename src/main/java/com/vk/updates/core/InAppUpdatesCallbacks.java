/*
 * Callbacks for in-app updates: a timestamp source, a notice that a version was downloaded, and a
 * notice that an update is available, which carries an empty request object.
 */
package com.vk.updates.core;

public interface InAppUpdatesCallbacks {
    public long getTimestamp();
    
    public static final class UpdateRequest {
    }
    
    public void onInAppUpdateDownloaded(int version);
    
    public void onInAppUpdateAvailable(UpdateRequest request);
}
