package com.vk.dto.user;

/** Whether a user is online, as far as the user lets others see it. */
public abstract class OnlineInfo implements java.io.Serializable {
    public abstract boolean isOnline();

    public boolean isOffline() {
        return !isOnline();
    }

    /** The state as the user shows it; null where there is none. */
    public VisibleStatus getVisibleStatus() {
        return this instanceof VisibleStatus ? (VisibleStatus) this : null;
    }
}
