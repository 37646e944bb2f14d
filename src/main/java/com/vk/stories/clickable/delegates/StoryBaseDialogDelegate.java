/*
 * Keeps one editing dialog open at a time over the sticker canvas. showDialog opens a dialog from
 * the subclass's createDialog only when none is open. Before that, it shows the stickers, fades
 * out the editor panels, puts the sticker into edit mode and makes this object the dismiss
 * listener. onDismiss reverses those steps and clears the dialog reference, which lets the next
 * showDialog open a new dialog. hideDialog and restoreDialog hide and reshow the current dialog
 * without dismissing it.
 */
package com.vk.stories.clickable.delegates;

import android.content.DialogInterface;
import android.view.Window;

import com.vk.attachpicker.stickers.ISticker;
import com.vk.attachpicker.stickers.StickersDrawingViewGroup;
import com.vk.core.util.Screen;
import com.vk.stories.clickable.dialogs.base.StoryBaseDialog;
import com.vk.stories.clickable.dialogs.base.StoryBaseDialogContract;
import com.vk.stories.editor.base.BaseCameraEditorViewAnimationsDelegate;

public abstract class StoryBaseDialogDelegate implements DialogInterface.OnDismissListener {
    private final BaseCameraEditorViewAnimationsDelegate animationsDelegate;
    /**
     * Non-null from the end of showDialog until onDismiss, including while the dialog is hidden
     * temporarily. isDialogShowing reports exactly this.
     */
    private StoryBaseDialog<?> dialog;
    private ISticker sticker;
    private final StickersDrawingViewGroup stickersView;

    public abstract StoryBaseDialog<?> createDialog();

    public StoryBaseDialogDelegate(StickersDrawingViewGroup stickersDrawingViewGroup, BaseCameraEditorViewAnimationsDelegate baseCameraEditorViewAnimationsDelegate) {
        this.stickersView = stickersDrawingViewGroup;
        this.animationsDelegate = baseCameraEditorViewAnimationsDelegate;
    }

    protected final StickersDrawingViewGroup getStickersView() {
        return this.stickersView;
    }

    protected final BaseCameraEditorViewAnimationsDelegate getAnimationsDelegate() {
        return this.animationsDelegate;
    }

    protected final ISticker getSticker() {
        return this.sticker;
    }

    public final boolean isDialogShowing() {
        return this.dialog != null;
    }

    public final void hideDialog() {
        StoryBaseDialog<?> storyBaseDialog = this.dialog;
        if (storyBaseDialog != null) {
            storyBaseDialog.hideTemporarily();
        }
    }

    public final void restoreDialog() {
        StoryBaseDialog<?> storyBaseDialog = this.dialog;
        if (storyBaseDialog != null) {
            storyBaseDialog.showAgain();
        }
    }

    public final void showDialog(ISticker iSticker) {
        // Set even when a dialog is already open. A second call then changes which sticker
        // onDismiss takes out of edit mode, without rebinding the open dialog's presenter.
        this.sticker = iSticker;
        if (this.dialog == null) {
            this.animationsDelegate.showStickers();
            this.animationsDelegate.fadeOutAllPanels();
            if (iSticker != null) {
                iSticker.setInEditMode(true);
            }
            this.stickersView.invalidate();
            StoryBaseDialog<?> createDialog = createDialog();
            // The fullscreen window flag is added on phones only, never on tablets.
            if (!Screen.isTablet(createDialog.getContext())) {
                Window window = createDialog.getWindow();
                if (window != null) {
                    // WindowManager.LayoutParams.FLAG_FULLSCREEN
                    window.addFlags(1024);
                }
            }
            // Registered before show, so any dismissal, including one right after showing, runs
            // the cleanup in onDismiss.
            createDialog.setOnDismissListener(this);
            createDialog.show();
            // The sticker is bound only after show, and only if the dialog has a presenter.
            StoryBaseDialogContract storyBaseDialogContract = (StoryBaseDialogContract) createDialog.getPresenter();
            if (storyBaseDialogContract != null) {
                storyBaseDialogContract.bindSticker(iSticker);
            }
            this.dialog = createDialog;
        }
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public void onDismiss(DialogInterface dialogInterface) {
        ISticker iSticker = this.sticker;
        if (iSticker != null) {
            iSticker.setInEditMode(false);
            this.stickersView.invalidate();
        }
        // Clearing this lets the next showDialog create a fresh dialog.
        this.dialog = null;
        this.animationsDelegate.fadeInAllPanels();
    }
}
