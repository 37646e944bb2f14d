/*
 * Declares the presenter for the ask-question screen, joining the base MVP contract, a listener
 * for question stickers and a keyboard state listener. It is given a story entry and a view, then
 * reacts to clicks for settings, send, close and publish and switches between the public,
 * author-only and anonymous states.
 */
package com.vk.stories.view.question;

import com.vk.mvp.BaseContract;

import com.vk.core.vc.KeyboardController.KeyboardStateListener;
import com.vk.dto.stories.model.StoryEntry;
import com.vk.dto.stories.model.clickable.ClickableQuestion;
import com.vk.stories.view.StoryViewClickableStickerListener;

public interface StoryViewAskQuestionContractPresenter extends BaseContract, StoryViewClickableStickerListener<ClickableQuestion>, KeyboardStateListener
{
	void setStoryEntry( StoryEntry entry );

	void attachView( StoryViewAskQuestionView view );

	void setQuestionTextView( CharSequence text );

	void setupListeners();

	void onAttachedToWindow();

	void onSettingsClick();

	void onSendQuestionClicked();

	void onCloseClick();

	void onPublishClick();

	void showPublicState();
	void showOnlyAuthorState();
	void showAnonymousState();


	/**
	 * Static helper that forwards to KeyboardStateListener.Defaults.dismissKeyboard, passing the
	 * presenter as the listener.
	 */
	final class KeyboardDefaults {
		public static void dismissKeyboard( StoryViewAskQuestionContractPresenter presenter ) {
			KeyboardStateListener.Defaults.dismissKeyboard( presenter );
		}
	}
}
