package com.vk.stories.clickable.dialogs.mention;

import core.mvp.contract.BaseContract;

import com.vk.dto.common.Attachment;
import com.vk.mentions.MentionSelectInterfaces;
import com.vk.mentions.MentionSelectInterfaces.MentionSelectDefaults;
import com.vk.stories.clickable.StoryPrivacyHint;

public interface StoryMentionDialogContract extends BaseContract, MentionSelectInterfaces, StoryPrivacyHint  {

    void onStart();

    void onStop();

    final class StoryMentionDialogContractDefaults {

        /**
         * The hide helper forwards to openPrivacySettings rather than to a hide routine; the
         * mapping is kept as it stands.
         */
        public static void hidePrivacyHint(StoryMentionDialogContract That) {
            StoryPrivacyHint.StoryPrivacyHintDefaults.openPrivacySettings(That);
        }

        /**
         * The show helper forwards to bindHint on the same object.
         */
        public static void showPrivacyHint(StoryMentionDialogContract That) {
            StoryPrivacyHint.StoryPrivacyHintDefaults.bindHint(That);
        }

        /**
         * Each helper below forwards the contract's default behaviour to MentionSelectDefaults
         * unchanged.
         */
        public static void onAttachmentPicked(StoryMentionDialogContract That, Attachment attachment) {
            MentionSelectDefaults.onAttachmentPicked(That, attachment);
        }

        public static void onError(StoryMentionDialogContract That, Throwable throwable) {
            MentionSelectDefaults.onError(That, throwable);
        }

        public static void onSelectionCleared(StoryMentionDialogContract That) {
            MentionSelectDefaults.onSelectionCleared(That);
        }

        public static void onSelectionEnded(StoryMentionDialogContract That) {
            MentionSelectDefaults.onSelectionEnded(That);
        }

        public static void onSelectionStarted(StoryMentionDialogContract That) {
            MentionSelectDefaults.onSelectionStarted(That);
        }

        public static void setProgressVisible(StoryMentionDialogContract That, boolean is) {
            MentionSelectDefaults.setProgressVisible(That, is);
        }

    }

    void onDone();

}
