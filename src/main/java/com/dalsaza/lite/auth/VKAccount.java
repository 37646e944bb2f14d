package com.dalsaza.lite.auth;

import com.vk.dto.user.UserProfile;

/** The signed-in account: its user id and access token; uid 0 means nobody is signed in. */
public final class VKAccount {
    private final int uid;
    private final String accessToken;
    private final String name;
    private final int backgroundPlaybackLimitMinutes;
    private final boolean backgroundPlaybackUnlimited;
    /** A tester's account sees the settings meant for testing. */
    private final boolean tester;
    private final String photoUrl;
    /** Whether the account may send gifts. */
    private final boolean canSendGifts;
    private boolean needsShoppingOnboarding;

    VKAccount(int uid, String accessToken, String name, int backgroundPlaybackLimitMinutes, boolean backgroundPlaybackUnlimited, boolean tester, String photoUrl, boolean canSendGifts, boolean needsShoppingOnboarding) {
        this.uid = uid;
        this.accessToken = accessToken;
        this.name = name;
        this.backgroundPlaybackLimitMinutes = backgroundPlaybackLimitMinutes;
        this.backgroundPlaybackUnlimited = backgroundPlaybackUnlimited;
        this.tester = tester;
        this.photoUrl = photoUrl;
        this.canSendGifts = canSendGifts;
        this.needsShoppingOnboarding = needsShoppingOnboarding;
    }

    /** Whether the shopping centre's onboarding is still to be shown. */
    public boolean needsShoppingOnboarding() {
        return needsShoppingOnboarding;
    }

    public void setNeedsShoppingOnboarding(boolean needs) {
        needsShoppingOnboarding = needs;
        VKAccountManager.edit().setNeedsShoppingOnboarding(needs).commit();
    }

    public boolean canSendGifts() {
        return canSendGifts;
    }

    public boolean isTester() {
        return tester;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public int getUid() {
        return uid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getName() {
        return name;
    }

    /** Minutes of music that may play in the background (0: none), unless unlimited. */
    public int backgroundPlaybackLimitMinutes() {
        return backgroundPlaybackLimitMinutes;
    }

    public boolean isBackgroundPlaybackUnlimited() {
        return backgroundPlaybackUnlimited;
    }

    /** The account's user, by id and name. */
    public UserProfile toUserProfile() {
        UserProfile profile = new UserProfile();
        profile.uid = uid;
        profile.fullName = name;
        return profile;
    }

    public boolean isAuthorized() {
        return uid != 0 && accessToken != null;
    }
}
