/*
 * Switches the shared view to a comment form with a send button. Sending reposts the comment to
 * the user's wall and dismisses, and back returns to a new CommonPresenter.
 */
package com.vk.sharing;

import androidx.annotation.NonNull;

/** Reposts to the user's wall with a comment (shortest form: no settings). */
final class WallPostPresenter extends BasePresenter {

    WallPostPresenter(final @NonNull CommonPresenter commonPresenter) {
        super(commonPresenter);
        KitKatTransitions.applyTransition(view);
        resetView();
        view.setTitle(getText(R.string.vk_share_wall_post));
        view.showBackButton();
        view.showCommentInput();
        view.showSendButton();
        view.setSendButtonCount(0);
    }

    @Override
    public void onBackClick() {
        host.navigateTo(new CommonPresenter(host));
    }

    @Override
    public void onSendClick() {
        host.repost(view.getCommentText(), new WallRepostSettings());
        view.dismiss();
    }
}
