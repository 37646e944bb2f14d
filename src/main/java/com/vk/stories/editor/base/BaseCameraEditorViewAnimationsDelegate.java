/*
 * Drives the editor's panel transitions: it swaps the main controls (close button background, top,
 * end and bottom panels) with either the background editor or the drawing panel, and fades panels,
 * stickers and the sticker delete area. Each slide is built as two AnimatorSets played in
 * sequence. The first moves the outgoing views away, and its end listener flips visibilities and
 * parks the incoming views at an offset or at zero alpha. The second brings them in. Every
 * bottom-panel move is paired with an animator from the presenter's editor container, and finished
 * transitions set touch routing and report it to the presenter.
 */
package com.vk.stories.editor.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.vk.attachpicker.stickers.selection.SelectionStickerView;
import com.vk.core.util.AnimationUtils;
import com.vk.core.util.Screen;
import com.vk.stories.view.StickerDeleteAreaView;

/**
 * Runs the panel animations of BaseCameraEditorView
 */
public class BaseCameraEditorViewAnimationsDelegate {
    /**
     * Distance in pixels, converted from 114 dp when the class loads, that panels sit below their
     * rest position while hidden; the same value goes to the container's show and hide animators
     * so the container moves the same distance as the bottom panel.
     */
    private static final int hiddenPanelOffset = Screen.dpToPx(114);

    /**
     * Every animated view is fetched through this view's getters each time an animation is built,
     * never cached here.
     */
    private final BaseCameraEditorView editorView;
    private final BaseCameraEditorPresenter presenter;

    BaseCameraEditorViewAnimationsDelegate(BaseCameraEditorView editorView, BaseCameraEditorPresenter presenter) {
        this.editorView = editorView;
        this.presenter = presenter;
    }

    /**
     * Sets both touch flags together; transitions pass (true, false) on returning to the main
     * panel and (false, true) on entering drawing, then report the same pair to the presenter.
     */
    private void setTouchesEnabled(final boolean stickersTouches, final boolean drawingTouches) {
        editorView.setStickersViewTouchesEnabled(stickersTouches);
        editorView.setDrawingViewTouchesEnabled(drawingTouches);
    }

    //region View animations
    public void addHideButtonsListener(AnimatorSet hideBackgroundEditorSet) {
        // Only attaches a listener and does not start the set, so the caller controls timing; when
        // the set ends, the four control views go to AnimationUtils.hideViews and the mute button
        // is set GONE, although no other animation here touches the mute button.
        hideBackgroundEditorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                AnimationUtils.hideViews(new View[]{editorView.getCloseButtonBackground(), editorView.getTopButtonsPanel(),
                        editorView.getBottomPanel(), editorView.getEndButtonsPanel()});
                editorView.getMuteButton().setVisibility(View.GONE);
            }
        });
    }

    boolean isStickersInteracting() {
        SelectionStickerView stickersView = editorView.getStickersView();
        // A null or GONE stickers view counts as not interacting instead of failing, so callers
        // need no null check.
        return stickersView != null && stickersView.getVisibility() != View.GONE && stickersView.isInteracting();
    }

    /**
     * Leaves the background editor. The editor is first forced to translation 0 and VISIBLE and
     * the controls to GONE, so the exit always starts from the shown state. Step one slides the
     * editor down to BACKGROUND_EDITOR_OFFSET in 112 ms. Step two raises the bottom panel from
     * hiddenPanelOffset and fades the controls from 0 to 1 in another 112 ms, so the exit takes
     * about 224 ms in total.
     */
    void showBackgroundEditor() {
        // Setup states
        editorView.getBackgroundEditor().setTranslationY(0);
        editorView.getBackgroundEditor().setVisibility(View.VISIBLE);
        editorView.getCloseButtonBackground().setVisibility(View.GONE);
        editorView.getTopButtonsPanel().setVisibility(View.GONE);
        editorView.getEndButtonsPanel().setVisibility(View.GONE);
        editorView.getBottomPanel().setVisibility(View.GONE);

        // Slide background editor down, then bring back the bottom panel
        final AnimatorSet hideBackgroundEditorSet = new AnimatorSet();
        hideBackgroundEditorSet.playTogether(
                ObjectAnimator.ofFloat(editorView.getBackgroundEditor(), View.TRANSLATION_Y, BaseCameraEditorView.BACKGROUND_EDITOR_OFFSET)
                );
        // The second set's animators give only end values, so they read their start values when
        // they begin; playSequentially runs this listener first, which is why the bottom panel
        // starts at hiddenPanelOffset and the controls at alpha 0 instead of flashing in at rest.
        hideBackgroundEditorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                editorView.getBackgroundEditor().setVisibility(View.GONE);
                // Setup states
                editorView.getBottomPanel().setVisibility(View.VISIBLE);
                editorView.getBottomPanel().setTranslationY(hiddenPanelOffset);
                editorView.getCloseButtonBackground().setVisibility(View.VISIBLE);
                editorView.getCloseButtonBackground().setAlpha(0f);
                editorView.getTopButtonsPanel().setVisibility(View.VISIBLE);
                editorView.getTopButtonsPanel().setAlpha(0f);
                editorView.getEndButtonsPanel().setVisibility(View.VISIBLE);
                editorView.getEndButtonsPanel().setAlpha(0f);
            }
        });

        hideBackgroundEditorSet.setInterpolator(AnimationUtils.STANDARD_INTERPOLATOR);
        hideBackgroundEditorSet.setDuration(112);

        DecelerateInterpolator interpolator = AnimationUtils.DECELERATE_INTERPOLATOR;
        final AnimatorSet animateToBottomPanel = new AnimatorSet();
        // The container's show animator gets the same offset, 112 ms and interpolator, so it rises
        // together with the bottom panel; the set's own duration and interpolator are then applied
        // to every child as well.
        animateToBottomPanel.playTogether(
                ObjectAnimator.ofFloat(editorView.getBottomPanel(), View.TRANSLATION_Y, 0),
                ObjectAnimator.ofFloat(editorView.getCloseButtonBackground(), View.ALPHA, 1f),
                ObjectAnimator.ofFloat(editorView.getTopButtonsPanel(), View.ALPHA, 1f),
                ObjectAnimator.ofFloat(editorView.getEndButtonsPanel(), View.ALPHA, 1f),
                presenter.getEditorContainer().createShowAnimator(hiddenPanelOffset, 112, interpolator));
        animateToBottomPanel.setInterpolator(interpolator);
        animateToBottomPanel.setDuration(112);

        final AnimatorSet animator = new AnimatorSet();
        animator.playSequentially(
                hideBackgroundEditorSet,
                animateToBottomPanel
        );
        // Runs only after both steps: stickers take touches again, drawing stops, and the
        // presenter is told the same pair.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setTouchesEnabled(true, false);
                presenter.onTouchModeChanged(true, false);
            }
        });
        animator.start();
    }

    /**
     * Leaves drawing mode with the same two-step pattern as showBackgroundEditor. The outgoing
     * drawing panel slides down by hiddenPanelOffset while the undo container fades to 0, and then
     * the bottom panel and controls come back.
     */
    void showDrawingBottomPanel() {
        // Setup states
        editorView.getDrawingBottomPanel().setTranslationY(0f);
        editorView.getDrawingBottomPanel().setVisibility(View.VISIBLE);
        editorView.getCloseButtonBackground().setVisibility(View.GONE);
        editorView.getTopButtonsPanel().setVisibility(View.GONE);
        editorView.getEndButtonsPanel().setVisibility(View.GONE);
        editorView.getBottomPanel().setVisibility(View.GONE);

        // Slide drawing panel down, then bring back the bottom panel
        final AnimatorSet hideBackgroundEditorSet = new AnimatorSet();
        hideBackgroundEditorSet.playTogether(
                ObjectAnimator.ofFloat(editorView.getDrawingBottomPanel(), View.TRANSLATION_Y, hiddenPanelOffset),
                ObjectAnimator.ofFloat(editorView.getDrawingUndoContainer(), View.ALPHA, 0f)
        );
        // Besides parking the main controls, this hides the undo container, which stays GONE until
        // switchToDrawingPanel makes it visible again.
        hideBackgroundEditorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Setup states
                editorView.getDrawingBottomPanel().setVisibility(View.GONE);
                editorView.getDrawingUndoContainer().setVisibility(View.GONE);
                editorView.getBottomPanel().setVisibility(View.VISIBLE);
                editorView.getBottomPanel().setTranslationY(hiddenPanelOffset);
                editorView.getCloseButtonBackground().setVisibility(View.VISIBLE);
                editorView.getCloseButtonBackground().setAlpha(0f);
                editorView.getTopButtonsPanel().setVisibility(View.VISIBLE);
                editorView.getTopButtonsPanel().setAlpha(0f);
                editorView.getEndButtonsPanel().setVisibility(View.VISIBLE);
                editorView.getEndButtonsPanel().setAlpha(0f);
            }
        });

        hideBackgroundEditorSet.setInterpolator(AnimationUtils.STANDARD_INTERPOLATOR);
        hideBackgroundEditorSet.setDuration(112);

        DecelerateInterpolator interpolator = AnimationUtils.DECELERATE_INTERPOLATOR;
        final AnimatorSet animateToBottomPanel = new AnimatorSet();
        animateToBottomPanel.playTogether(
                ObjectAnimator.ofFloat(editorView.getBottomPanel(), View.TRANSLATION_Y, 0),
                ObjectAnimator.ofFloat(editorView.getCloseButtonBackground(), View.ALPHA, 1f),
                ObjectAnimator.ofFloat(editorView.getTopButtonsPanel(), View.ALPHA, 1f),
                ObjectAnimator.ofFloat(editorView.getEndButtonsPanel(), View.ALPHA, 1f),
                presenter.getEditorContainer().createShowAnimator(hiddenPanelOffset, 112, interpolator));
        animateToBottomPanel.setInterpolator(interpolator);
        animateToBottomPanel.setDuration(112);

        final AnimatorSet animator = new AnimatorSet();
        animator.playSequentially(
                hideBackgroundEditorSet,
                animateToBottomPanel
        );
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setTouchesEnabled(true, false);
                presenter.onTouchModeChanged(true, false);
            }
        });
        animator.start();
    }

    /**
     * Fades only the bottom panel, over 195 ms, and leaves it VISIBLE; the container's fade-out
     * starts at the same moment.
     */
    public void fadeOutBottomPanel() {
        editorView.getBottomPanel().animate().setDuration(195).alpha(0f).start();
        presenter.getEditorContainer().createFadeOutAnimator().start();
    }

    /**
     * Returns early when already GONE, so a second call does not restart the fade; otherwise the
     * area snaps to alpha 1, fades to 0 in 195 ms and becomes GONE only at the end.
     */
    void hideStickerDeleteArea() {
        final StickerDeleteAreaView stickerDeleteArea = editorView.getStickerDeleteArea();
        if (stickerDeleteArea.getVisibility() == View.GONE) return;
        stickerDeleteArea.setAlpha(1f);
        // A ViewPropertyAnimator keeps its listener for later animations on the same view, so this
        // listener would also hide the area after a later fade-in unless it is cleared.
        stickerDeleteArea.animate().alpha(0f).setInterpolator(AnimationUtils.STANDARD_INTERPOLATOR).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                stickerDeleteArea.setVisibility(View.GONE);
            }
        }).setDuration(195).start();
    }

    void fadeOutDrawingPanel() {
        // The 100 ms start delay stays on each view's ViewPropertyAnimator, which is why
        // fadeInDrawingPanel sets it back to 0.
        editorView.getDrawingBottomPanel().animate().setDuration(195).setStartDelay(100).alpha(0f).start();
        editorView.getDrawingUndoButton().animate().setDuration(195).setStartDelay(100).alpha(0f).start();
    }

    /**
     * Every control view fades to 0 on its own 195 ms animator; none is set GONE, so they keep
     * their layout space and can still receive touches.
     */
    public void fadeOutAllPanels() {
        // Close button and togglers
        editorView.getCloseButtonBackground().animate().setDuration(195).alpha(0f).start();
        editorView.getTopButtonsPanel().animate().setDuration(195).alpha(0f).start();

        // Bottom panel
        editorView.getBottomPanel().animate().setDuration(195).alpha(0f).start();

        // End buttons panel
        editorView.getEndButtonsPanel().animate().setDuration(195).alpha(0f).start();
        presenter.getEditorContainer().createFadeOutAnimator().start();
    }

    /** A sticker's editor sheet opened over the editor. */
    public void onStickerEditorOpened() {
        fadeOutAllPanels();
    }

    /**
     * Calls showStickers, which acts only on a VISIBLE stickers view, and then fades every panel
     * and the container back in.
     */
    public void hideStickersAndShowPanels() {
        showStickers();
        // Fade in all panels
        fadeInAllPanels();
    }

    /**
     * Enters the background editor. The controls are first snapped to VISIBLE, alpha 1 and rest
     * position so the hide step starts from the shown state. Step one pushes the bottom panel down
     * by hiddenPanelOffset, fades the controls out and runs the container's matching hide
     * animator, all in 112 ms. Step two slides the editor up from BACKGROUND_EDITOR_OFFSET to 0.
     */
    void returnToBottomPanel() {
        editorView.getBottomPanel().setTranslationY(0f);
        editorView.getBottomPanel().setVisibility(View.VISIBLE);
        editorView.getCloseButtonBackground().setAlpha(1f);
        editorView.getCloseButtonBackground().setVisibility(View.VISIBLE);
        editorView.getTopButtonsPanel().setAlpha(1f);
        editorView.getTopButtonsPanel().setVisibility(View.VISIBLE);
        editorView.getEndButtonsPanel().setAlpha(1f);
        editorView.getEndButtonsPanel().setVisibility(View.VISIBLE);

        // Hide bottom panel, then slide background editor up
        DecelerateInterpolator interpolator = AnimationUtils.DECELERATE_INTERPOLATOR;
        final AnimatorSet hideBottomPanelSet = new AnimatorSet();
        hideBottomPanelSet.playTogether(
                ObjectAnimator.ofFloat(editorView.getBottomPanel(), View.TRANSLATION_Y, hiddenPanelOffset),
                ObjectAnimator.ofFloat(editorView.getCloseButtonBackground(), View.ALPHA, 0f),
                ObjectAnimator.ofFloat(editorView.getTopButtonsPanel(), View.ALPHA, 0f),
                ObjectAnimator.ofFloat(editorView.getEndButtonsPanel(), View.ALPHA, 0f),
                presenter.getEditorContainer().createHideAnimator(hiddenPanelOffset, 112, interpolator));
        hideBottomPanelSet.setInterpolator(interpolator);
        hideBottomPanelSet.setDuration(112);
        // Turns the controls GONE and parks the editor at its offset, VISIBLE, so the second step
        // can read that position as its start value.
        hideBottomPanelSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Setup states
                editorView.getBottomPanel().setVisibility(View.GONE);
                editorView.getCloseButtonBackground().setVisibility(View.GONE);
                editorView.getTopButtonsPanel().setVisibility(View.GONE);
                editorView.getEndButtonsPanel().setVisibility(View.GONE);
                editorView.getBackgroundEditor().setTranslationY(BaseCameraEditorView.BACKGROUND_EDITOR_OFFSET);
                editorView.getBackgroundEditor().setVisibility(View.VISIBLE);
            }
        });

        final AnimatorSet animateToBackgroundEditor = new AnimatorSet();
        animateToBackgroundEditor.playTogether(
                ObjectAnimator.ofFloat(editorView.getBackgroundEditor(), View.TRANSLATION_Y, 0)
        );
        animateToBackgroundEditor.setInterpolator(AnimationUtils.DECELERATE_INTERPOLATOR);
        animateToBackgroundEditor.setDuration(112);

        // This sequence has no end listener, so entering the background editor changes neither the
        // touch flags nor the presenter's touch mode.
        AnimatorSet animator = new AnimatorSet();
        animator.playSequentially(
                hideBottomPanelSet,
                animateToBackgroundEditor
        );
        animator.start();
    }

    /**
     * Enters drawing mode with the same first step as returnToBottomPanel; the second step raises
     * the drawing panel from hiddenPanelOffset and fades the undo container from 0 to 1.
     */
    void switchToDrawingPanel() {
        editorView.getBottomPanel().setTranslationY(0f);
        editorView.getBottomPanel().setVisibility(View.VISIBLE);
        editorView.getCloseButtonBackground().setAlpha(1f);
        editorView.getCloseButtonBackground().setVisibility(View.VISIBLE);
        editorView.getTopButtonsPanel().setAlpha(1f);
        editorView.getTopButtonsPanel().setVisibility(View.VISIBLE);
        editorView.getEndButtonsPanel().setAlpha(1f);
        editorView.getEndButtonsPanel().setVisibility(View.VISIBLE);

        // Hide bottom panel, then slide drawing panel up
        final DecelerateInterpolator interpolator = AnimationUtils.DECELERATE_INTERPOLATOR;
        final AnimatorSet hideBottomPanelSet = new AnimatorSet();
        hideBottomPanelSet.playTogether(
                ObjectAnimator.ofFloat(editorView.getBottomPanel(), View.TRANSLATION_Y, hiddenPanelOffset),
                ObjectAnimator.ofFloat(editorView.getCloseButtonBackground(), View.ALPHA, 0f),
                ObjectAnimator.ofFloat(editorView.getTopButtonsPanel(), View.ALPHA, 0f),
                ObjectAnimator.ofFloat(editorView.getEndButtonsPanel(), View.ALPHA, 0f),
                presenter.getEditorContainer().createHideAnimator(hiddenPanelOffset, 112, interpolator));

        hideBottomPanelSet.setInterpolator(interpolator);
        hideBottomPanelSet.setDuration(112);
        hideBottomPanelSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Setup states
                editorView.getBottomPanel().setVisibility(View.GONE);
                editorView.getCloseButtonBackground().setVisibility(View.GONE);
                editorView.getTopButtonsPanel().setVisibility(View.GONE);
                editorView.getEndButtonsPanel().setVisibility(View.GONE);
                editorView.getDrawingBottomPanel().setTranslationY(hiddenPanelOffset);
                editorView.getDrawingBottomPanel().setVisibility(View.VISIBLE);
                editorView.getDrawingUndoContainer().setAlpha(0f);
                editorView.getDrawingUndoContainer().setVisibility(View.VISIBLE);
            }
        });

        final AnimatorSet animateToDrawingBottomPanel = new AnimatorSet();
        animateToDrawingBottomPanel.playTogether(
                ObjectAnimator.ofFloat(editorView.getDrawingBottomPanel(), View.TRANSLATION_Y, 0),
                ObjectAnimator.ofFloat(editorView.getDrawingUndoContainer(), View.ALPHA, 1f)
        );
        animateToDrawingBottomPanel.setInterpolator(AnimationUtils.DECELERATE_INTERPOLATOR);
        animateToDrawingBottomPanel.setDuration(112);

        AnimatorSet animator = new AnimatorSet();
        animator.playSequentially(
                hideBottomPanelSet,
                animateToDrawingBottomPanel
        );
        // Drawing now takes touches and stickers do not, the reverse of the two exit transitions.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setTouchesEnabled(false, true);
                presenter.onTouchModeChanged(false, true);
            }
        });
        animator.start();
    }

    /**
     * Returns an unstarted set, and the caller must start it. Four 195 ms fades to alpha 1 run
     * together, and presenter.setPanelsShown(true) fires only at the end. Unlike fadeInAllPanels,
     * this set leaves the container alone.
     */
    AnimatorSet createPanelsFadeInAnimator() {
        AnimatorSet animatorSet = new AnimatorSet();

        // Buttons alpha
        ObjectAnimator closeButtonAnim = ObjectAnimator.ofFloat(editorView.getCloseButtonBackground(), View.ALPHA, 1f).setDuration(195);
        AnimationUtils.prepareFadeAnimator(closeButtonAnim);

        ObjectAnimator topButton = ObjectAnimator.ofFloat(editorView.getTopButtonsPanel(), View.ALPHA, 1f).setDuration(195);
        AnimationUtils.prepareFadeAnimator(topButton);

        ObjectAnimator endButton = ObjectAnimator.ofFloat(editorView.getEndButtonsPanel(), View.ALPHA, 1f).setDuration(195);
        AnimationUtils.prepareFadeAnimator(endButton);

        ObjectAnimator bottomButton = ObjectAnimator.ofFloat(editorView.getBottomPanel(), View.ALPHA, 1f).setDuration(195);
        AnimationUtils.prepareFadeAnimator(bottomButton);

        // Build animator
        animatorSet.playTogether(closeButtonAnim, topButton, endButton, bottomButton);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                presenter.setPanelsShown(true);
            }
        });
        return animatorSet;
    }

    public void hideStickers() {
        SelectionStickerView stickers = editorView.getStickersView();
        // Skips a null or GONE view, but an INVISIBLE view still receives hideStickers.
        if (stickers == null || stickers.getVisibility() == View.GONE) return;
        stickers.hideStickers();
    }

    public void showStickers() {
        SelectionStickerView stickers = editorView.getStickersView();
        // Stricter than hideStickers: an INVISIBLE view is skipped too, so only a VISIBLE view
        // receives showStickers.
        if (stickers == null || stickers.getVisibility() != View.VISIBLE) return;
        stickers.showStickers();
    }

    void showStickerDeleteArea() {
        final StickerDeleteAreaView stickerDeleteArea = editorView.getStickerDeleteArea();
        stickerDeleteArea.setVisibility(View.VISIBLE);
        // Alpha and progress are reset to 0 before each fade-in, so the area always appears from
        // empty.
        stickerDeleteArea.setAlpha(0f);
        stickerDeleteArea.setProgress(0f);
        // setListener(null) drops the hide listener left by hideStickerDeleteArea, so this fade-in
        // cannot end with the area GONE.
        stickerDeleteArea.animate().alpha(1f).setInterpolator(AnimationUtils.STANDARD_INTERPOLATOR).setListener(null).setDuration(195).start();
    }

    void fadeInDrawingPanel() {
        // A start delay of 0 clears the 100 ms delay that fadeOutDrawingPanel leaves on the same
        // animators.
        editorView.getDrawingBottomPanel().animate().setDuration(195).setStartDelay(0).alpha(1f).start();
        editorView.getDrawingUndoButton().animate().setDuration(195).setStartDelay(0).alpha(1f).start();
    }

    /**
     * Mirrors fadeOutAllPanels with the same four views, the same 195 ms and the container's
     * fade-in, bringing alpha back to 1.
     */
    public void fadeInAllPanels() {
        // Close button and togglers
        editorView.getCloseButtonBackground().animate().setDuration(195).alpha(1f).start();
        editorView.getTopButtonsPanel().animate().setDuration(195).alpha(1f).start();

        // Bottom panel
        editorView.getBottomPanel().animate().setDuration(195).alpha(1f).start();

        // End buttons panel
        editorView.getEndButtonsPanel().animate().setDuration(195).alpha(1f).start();
        presenter.getEditorContainer().createFadeInAnimator().start();
    }

    void fadeInStickers() {
        // Clears any leftover listener before the 200 ms fade-in of the stickers, and in the same
        // call fades the bottom panel and the container out.
        editorView.getStickersView().animate().alpha(1f).setDuration(200).setListener(null).start();
        fadeOutBottomPanel();
    }
    //endregion
}
