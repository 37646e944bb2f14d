/*
 * Declares the view side of the ask-question screen: question text, hint, counter, title, loading
 * and progress, settings dialog, state and visibility display, errors, toasts and keyboard
 * control. The presenter drives these calls and reads the current text back through
 * getQuestionText. AndroidUtilsDefaults gives static access to AndroidUtilsProvider helpers with
 * the view itself acting as the provider.
 */
package com.vk.stories.view.question;

import com.vk.mvp.BaseContractView;

import com.vk.core.vc.KeyboardController.KeyboardStateListener;
import com.vk.utils.AndroidUtilsProvider;

public interface StoryViewAskQuestionView extends BaseContractView<StoryViewAskQuestionPresenter>, AndroidUtilsProvider
{
	void setQuestionText( CharSequence text );
	void clearQuestionText();
	CharSequence getQuestionText();

	void hideLoading();

	void showSettingsDialog();
	void hideSettings();

	/**
	 * Updates the shown state together with its hint and whether the question input and publishing
	 * are enabled, all in one call.
	 */
	void setState( StoryViewAskQuestionContract.State state, String stateHint, boolean questionEnabled, boolean publishEnabled );
	/**
	 * Shows or hides the explanation for the given state separately from switching to it.
	 */
	void setStateInfo( StoryViewAskQuestionContract.State state, boolean isVisible );

	void setVisibility( StoryViewAskQuestionContract.Visibility visibility, boolean publishEnabled );

	void showErrorMessage( Throwable th );

	void setHintText( CharSequence text );

	void dismiss();

	/**
	 * Receives a plain count to display; this interface does not decide what is counted.
	 */
	void updateCounter( int count );

	void hideKeyboardView();

	void setInputActive( boolean questionEnabled );

	void setSendEnabled( boolean publishEnabled );

	void focusQuestionInput();

	void setProgressVisible( boolean isVisible );

	void setTitle( String title );

	void showHint();

	void show();

	void showKeyboardView();

	void showToast( String text );

	void onBackPressed();


	/**
	 * Each method forwards to the matching AndroidUtilsProvider.Defaults method, passing the view
	 * as the provider.
	 */
	final class AndroidUtilsDefaults {

		public static int getKeyboardHeight( StoryViewAskQuestionView callback ) {
			return AndroidUtilsProvider.Defaults.getKeyboardHeight( callback );
		}

		/**
		 * Forwards to runOnUiThread, not to postDelayed.
		 */
		public static void postOnUi( StoryViewAskQuestionView callback, Runnable runnable ) {
			AndroidUtilsProvider.Defaults.runOnUiThread( callback, runnable );
		}

		public static void postDelayedOnUi( StoryViewAskQuestionView view, Runnable runnable, long delay ) {
			AndroidUtilsProvider.Defaults.postDelayed( view, runnable, delay );
		}

		public static void addKeyboardListener( StoryViewAskQuestionView callback, KeyboardStateListener listener ) {
			AndroidUtilsProvider.Defaults.addKeyboardListener( callback, listener );
		}

		public static void removeKeyboardListener( StoryViewAskQuestionView callback, KeyboardStateListener listener ) {
			AndroidUtilsProvider.Defaults.removeKeyboardListener( callback, listener );
		}

		/**
		 * Forwards to isKeyboardVisible, so both names report the same check.
		 */
		public static boolean isKeyboardShown(StoryViewAskQuestionView view) {
			return AndroidUtilsProvider.Defaults.isKeyboardVisible( view );
		}
	}
}
