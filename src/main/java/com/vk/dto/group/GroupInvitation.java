package com.vk.dto.group;

/** A community's invitation to the user, and whether the user joined it. */
public class GroupInvitation {
    public final Group group;
    public boolean joined;

    public GroupInvitation(Group group) {
        this.group = group;
    }
}
