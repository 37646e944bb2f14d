package com.dalsaza.lite;

/** The counters that the menu shows. */
public final class MenuCountersState {
    private static volatile int friendRequests;
    private static volatile int notificationsCount;
    private static volatile int extraCounter;
    private static volatile int groupInvitesCount;

    public static int getFriendRequests() {
        return friendRequests;
    }

    public static void setFriendRequests(int count) {
        friendRequests = count;
    }

    /** The unread notifications. */
    public static int getNotificationsCount() {
        return notificationsCount;
    }

    public static void setNotificationsCount(int count) {
        notificationsCount = count;
    }

    /** The communities' invitations. */
    public static void setGroupInvitesCount(int count) {
        groupInvitesCount = count;
    }

    /** The notifications' second counter, of other events. */
    public static void setExtraCounter(int count) {
        extraCounter = count;
    }
}
