package com.vk.stories.clickable.dialogs.base;

import com.vk.mvp.BaseContract;

import com.vk.attachpicker.stickers.ISticker;

/**
 * Presenter side of a sticker dialog; the delegate binds the sticker right after the dialog is
 * shown.
 */
public interface StoryBaseDialogContract extends BaseContract {
    void bindSticker(ISticker iSticker);

    void onDestroy();

    void onStart();

    void onStop();

    /** The dialog shows again after something came over it. */
    void onResume();

    /** The dialog is left with the back key. */
    void onCancel();

    public final class ContractDelegates {
        /**
         * Static helpers forwarding attach and detach to the BaseContract defaults.
         */
        public static void attach(StoryBaseDialogContract storyBaseDialogContract) {
            BaseContract.DefaultImpls.attach(storyBaseDialogContract);
        }

        public static void detach(StoryBaseDialogContract storyBaseDialogContract) {
            BaseContract.DefaultImpls.detach(storyBaseDialogContract);
        }
    }
}
