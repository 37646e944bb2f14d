package com.vk.dto.user;

/** An online state that the user shows; EMPTY is the state of someone not known to be online. */
public final class VisibleStatus extends OnlineInfo {
    public static final VisibleStatus EMPTY = new VisibleStatus(false);

    private final boolean online;
    private final Platform platform;

    public VisibleStatus(boolean online) {
        this(online, Platform.WEB);
    }

    /** Online from a phone (MOBILE) or the site. */
    public VisibleStatus(boolean online, Platform platform) {
        this.online = online;
        this.platform = platform;
    }

    public Platform getPlatform() {
        return platform;
    }

    @Override
    public boolean isOnline() {
        return online;
    }
}
