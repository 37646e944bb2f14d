package com.dalsaza.lite.api;

/** A user's whole profile, as the profile screen shows it. */
public class ExtendedUserProfile {
    /** The short name of the user's page, where the user chose one. */
    public String screenName;
}
