package com.vk.stories.clickable.dialogs.hashtag;

import com.vk.mvp.BaseContract;

import com.vk.stories.clickable.StoryPrivacyHint;

/**
 * Presenter for the hashtag dialog; it also carries the StoryPrivacyHint behaviour.
 */
public interface StoryHashtagDialogContractPresenter extends BaseContract, StoryPrivacyHint {
    void onDestroy();

    void onStart();

    void onStop();

    public final class ContractDelegates {
        /**
         * attach binds the privacy hint instead of calling the BaseContract default.
         */
        public static void attach(StoryHashtagDialogContractPresenter contract) {
            StoryPrivacyHint.StoryPrivacyHintDefaults.bindHint(contract);
        }

        /**
         * detach calls openPrivacySettings rather than a BaseContract detach.
         */
        public static void detach(StoryHashtagDialogContractPresenter contract) {
            StoryPrivacyHint.StoryPrivacyHintDefaults.openPrivacySettings(contract);
        }
    }
}
