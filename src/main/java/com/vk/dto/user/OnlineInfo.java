package com.vk.dto.user;

/** Whether a user is online, as far as the user lets others see it. */
public abstract class OnlineInfo implements java.io.Serializable {
    public abstract boolean isOnline();
}
