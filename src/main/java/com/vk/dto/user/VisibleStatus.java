package com.vk.dto.user;

/** An online state that the user shows; EMPTY is the state of someone not known to be online. */
public final class VisibleStatus extends OnlineInfo {
    public static final VisibleStatus EMPTY = new VisibleStatus(false);

    private final boolean online;

    public VisibleStatus(boolean online) {
        this.online = online;
    }

    @Override
    public boolean isOnline() {
        return online;
    }
}
