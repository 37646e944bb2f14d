package com.vk.stories.view.question;

import common.mvp.contract.BaseContract;

import com.vk.core.vc.KeyboardController.KeyboardStateListener;
import com.vk.dto.stories.model.StoryEntry;
import com.vk.dto.stories.model.clickable.ClickableQuestion;
import com.vk.stories.view.StoryViewClickableStickerListener;

/**
 * Handles taps on question stickers and keyboard show/hide events as well as the view's own
 * actions.
 */
public interface StoryViewAskQuestionPresenter extends BaseContract, StoryViewClickableStickerListener<ClickableQuestion>, KeyboardStateListener
{
	void setStoryEntry( StoryEntry entry );

	void attachView( StoryViewAskQuestionView view );

	void setQuestionTextView( CharSequence text );

	void setupListeners();

	void onAttachedToWindow();

	void onSettingsClick();

	void onSendClick();

	void onCloseClick();

	void onPublishClick();

	void showPublicState();
	void showOnlyAuthorState();
	void showAnonymousState();


	/**
	 * Static forwarder so implementations can reuse the shared keyboard dismissal.
	 */
	final class KeyboardDefaults {
		public static void dismissKeyboard( StoryViewAskQuestionPresenter presenter ) {
			KeyboardStateListener.Defaults.dismissKeyboard( presenter );
		}
	}
}
