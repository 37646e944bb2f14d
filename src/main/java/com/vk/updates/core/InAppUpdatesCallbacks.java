package com.vk.updates.core;

public interface InAppUpdatesCallbacks {
    public long getTimestamp();
    
    public static final class Stub {
    }
    
    public void onUpdateResult(int result);
    
    public void onUpdateStatus(Stub status);
}
