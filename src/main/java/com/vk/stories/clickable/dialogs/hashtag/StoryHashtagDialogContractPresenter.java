/*
 * Presenter contract for the hashtag dialog. It joins the base presenter contract with
 * StoryPrivacyHint and adds start, stop and destroy lifecycle calls.
 */
package com.vk.stories.clickable.dialogs.hashtag;

import com.vk.mvp.BaseContract;

import com.vk.stories.clickable.StoryPrivacyHint;

public interface StoryHashtagDialogContractPresenter extends BaseContract, StoryPrivacyHint {
    void onDestroy();

    void onStart();

    void onStop();

    /**
     * attach and detach pass straight to BaseContract's default implementations.
     */
    public final class ContractDelegates {
        public static void attach(StoryHashtagDialogContractPresenter contract) {
            BaseContract.DefaultImpls.attach(contract);
        }

        public static void detach(StoryHashtagDialogContractPresenter contract) {
            BaseContract.DefaultImpls.detach(contract);
        }
    }
}
