/*
 * Combines the base MVP contract with mention selection and privacy hint callbacks, and adds
 * start, stop and done hooks for the mention dialog. The nested defaults class gives static
 * forwarders that an implementation can call from its own overrides.
 */
package com.vk.stories.clickable.dialogs.mention;

import core.mvp.contract.BaseContract;

import com.vk.dto.common.Attachment;
import com.vk.mentions.MentionSelectInterfaces;
import com.vk.mentions.MentionSelectInterfaces.MentionSelectDefaults;
import com.vk.stories.clickable.StoryPrivacyHint;

public interface StoryMentionDialogContract extends BaseContract, MentionSelectInterfaces, StoryPrivacyHint  {

    void onStart();

    void onStop();

    /**
     * Each helper takes the contract as an explicit receiver and delegates to a static default on
     * StoryPrivacyHint or MentionSelectDefaults, keeping no state of its own.
     */
    final class StoryMentionDialogContractDefaults {

        public static void hidePrivacyHint(StoryMentionDialogContract contract) {
            StoryPrivacyHint.StoryPrivacyHintDefaults.openPrivacySettings(contract);
        }

        public static void showPrivacyHint(StoryMentionDialogContract contract) {
            StoryPrivacyHint.StoryPrivacyHintDefaults.bindHint(contract);
        }

        /**
         * The six mention-selection helpers from here on pass the contract and their arguments
         * through unchanged to the MentionSelectDefaults method of the same name.
         */
        public static void onAttachmentPicked(StoryMentionDialogContract contract, Attachment attachment) {
            MentionSelectDefaults.onAttachmentPicked(contract, attachment);
        }

        public static void onError(StoryMentionDialogContract contract, Throwable throwable) {
            MentionSelectDefaults.onError(contract, throwable);
        }

        public static void onSelectionCleared(StoryMentionDialogContract contract) {
            MentionSelectDefaults.onSelectionCleared(contract);
        }

        public static void onSelectionEnded(StoryMentionDialogContract contract) {
            MentionSelectDefaults.onSelectionEnded(contract);
        }

        public static void onSelectionStarted(StoryMentionDialogContract contract) {
            MentionSelectDefaults.onSelectionStarted(contract);
        }

        public static void setProgressVisible(StoryMentionDialogContract contract, boolean visible) {
            MentionSelectDefaults.setProgressVisible(contract, visible);
        }

    }

    void onDone();

}
