package com.vk.dto.user;

/** A user's profile as a gift's sender or receiver. */
public class UserProfileGift extends UserProfile {
}
