/*
 * Defines three string constants that name ban events: added, removed and changed. A static
 * initializer builds each one once, when the class loads, by appending a dot-prefixed suffix to
 * the fully qualified class name, so BAN_ADDED becomes
 * "com.dalsaza.lite.data.GroupsAdmin.ban_added".
 */
package com.dalsaza.lite.data;

public class GroupsAdmin {
    /**
     * The values depend on GroupsAdmin.class.getName(), so moving or renaming the class changes
     * every constant.
     */
    public static final String BAN_ADDED;
    public static final String BAN_REMOVED;
    public static final String BAN_CHANGED;

    static {
        // Builds a name prefixed with this class name, as in
        // "com.dalsaza.lite.data.GroupsAdmin.admin_added"; the result is discarded and only the
        // ban names are stored.
        StringBuilder sb = new StringBuilder();
        sb.append(GroupsAdmin.class.getName());
        sb.append(".admin_added");
        sb.toString();

        StringBuilder sb2 = new StringBuilder();
        sb2.append(GroupsAdmin.class.getName());
        sb2.append(".admin_removed");
        sb2.toString();

        StringBuilder sb3 = new StringBuilder();
        sb3.append(GroupsAdmin.class.getName());
        sb3.append(".admin_changed");
        sb3.toString();

        // Each final field must be assigned exactly once in this block, before any code reads it.
        StringBuilder sb4 = new StringBuilder();
        sb4.append(GroupsAdmin.class.getName());
        sb4.append(".ban_added");
        BAN_ADDED = sb4.toString();
        StringBuilder sb5 = new StringBuilder();
        sb5.append(GroupsAdmin.class.getName());
        sb5.append(".ban_removed");
        BAN_REMOVED = sb5.toString();
        StringBuilder sb6 = new StringBuilder();
        sb6.append(GroupsAdmin.class.getName());
        sb6.append(".ban_changed");
        BAN_CHANGED = sb6.toString();

        StringBuilder sb7 = new StringBuilder();
        sb7.append(GroupsAdmin.class.getName());
        sb7.append(".title_changed");
        sb7.toString();
    }

}
