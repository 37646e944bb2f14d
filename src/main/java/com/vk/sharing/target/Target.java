package com.vk.sharing.target;

import androidx.annotation.NonNull;

import com.vk.dto.group.Group;
import com.vk.dto.user.UserProfile;
import com.vk.im.engine.models.ProfilesSimpleInfo;
import com.vk.im.engine.models.dialogs.Dialog;

/**
 * One row of the sharing screen: a chat, a community or the user; equal when of the same kind
 * and id.
 */
public final class Target {
    private static final int USER = 0;
    private static final int GROUP = 1;
    private static final int DIALOG = 2;

    public final int id;
    public String title;
    public final String avatar;
    public boolean selected;
    public boolean checked;
    private final int kind;
    private boolean closed;
    private boolean canPost;
    private boolean casper;

    public Target(@NonNull UserProfile profile) {
        id = profile.uid;
        title = profile.fullName;
        avatar = profile.photo;
        kind = USER;
    }

    public Target(@NonNull Group group) {
        id = group.id;
        title = group.name;
        avatar = group.photo;
        kind = GROUP;
        closed = group.isClosed;
        canPost = group.canPost;
    }

    /** A chat with a user; the user's name and photo come from the profiles the answer named. */
    public Target(@NonNull Dialog dialog, @NonNull ProfilesSimpleInfo profiles, int theme) {
        UserProfile profile = profiles.get(dialog.getId());
        id = dialog.getId();
        title = profile != null ? profile.fullName : String.valueOf(id);
        avatar = profile != null ? profile.photo : null;
        kind = DIALOG;
        casper = dialog.isCasper();
    }

    /** A chat with a user, or the user's own profile. */
    public boolean isUser() {
        return kind != GROUP && id > 0;
    }

    /** The mark of the owner one posts as now. */
    public boolean hasBadge() {
        return checked;
    }

    public boolean isCasper() {
        return casper;
    }

    public boolean isClosed() {
        return closed;
    }

    public boolean canPost() {
        return canPost;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Target && ((Target) other).kind == kind && ((Target) other).id == id;
    }

    @Override
    public int hashCode() {
        return kind * 31 + id;
    }
}
