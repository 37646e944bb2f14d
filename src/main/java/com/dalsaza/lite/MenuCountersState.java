package com.dalsaza.lite;

/** The counters that the menu shows. */
public final class MenuCountersState {
    private static volatile int friendRequests;

    public static int getFriendRequests() {
        return friendRequests;
    }

    public static void setFriendRequests(int count) {
        friendRequests = count;
    }
}
