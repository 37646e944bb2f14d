package com.dalsaza.lite.api;

/** A community's whole profile, as the community screen shows it. */
public class ExtendedCommunityProfile extends ExtendedUserProfile {
    /** When an event ends, in seconds; 0 for communities that are no events. */
    public long eventEndTime;
}
