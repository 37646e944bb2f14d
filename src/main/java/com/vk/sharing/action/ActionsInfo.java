/*
 * Holds three flags fixed at construction, and message sending, stories and more are always false.
 * hasActions is true when any of the three flags is set. For example, no link in picker mode gives
 * (false, false, false) and no actions.
 */
package com.vk.sharing.action;

/** Which actions the sharing screen's panel offers besides sending to chats. */
public final class ActionsInfo {
    private final boolean copyLink;
    private final boolean shareInternally;
    private final boolean shareExternally;

    public ActionsInfo(boolean copyLink, boolean shareInternally, boolean shareExternally) {
        this.copyLink = copyLink;
        this.shareInternally = shareInternally;
        this.shareExternally = shareExternally;
    }

    public boolean canCopyLink() {
        return copyLink;
    }

    public boolean canShareInternally() {
        return shareInternally;
    }

    public boolean canSendInMessage() {
        return false;
    }

    public boolean canAddToStories() {
        return false;
    }

    public boolean canShareExternally() {
        return shareExternally;
    }

    public boolean hasMore() {
        return false;
    }

    public boolean hasActions() {
        return copyLink || shareInternally || shareExternally;
    }
}
