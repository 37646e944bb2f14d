/*
 * Drives the ask-question overlay on a story, keeping its mode (public, only-author or anonymous)
 * in the presenter and pushing it to the view through setState. setStoryEntry loads the story's
 * ids and its question sticker into fields, onStickerClick opens the overlay from those fields,
 * and the click handlers switch modes. attachView must run before any method that touches view,
 * because view is lateinit. onSendQuestionClicked builds the request from the current mode.
 */
package com.vk.stories.view.question

import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.api.stories.StoriesAskQuestion
import com.vk.dto.stories.model.StickerType
import com.vk.dto.stories.model.StoryEntry
import com.vk.dto.stories.model.clickable.ClickableQuestion
import com.vk.stories.view.BaseStoryViewContractView
import com.vk.stories.view.question.StoryViewAskQuestionContract.State
import com.vk.stories.view.question.StoryViewAskQuestionContract.Visibility

class StoryViewAskQuestionPresenter(
	private val storyView: BaseStoryViewContractView,
	private val askQuestionContract: StoryViewAskQuestionContract
) : StoryViewAskQuestionContractPresenter {

	private lateinit var view: StoryViewAskQuestionView

	private var storyContainerId: String? = null
	private var storyId = 0
	private var ownerId = 0
	/**
	 * Shows the counter only while the keyboard is hidden; showCounter also re-adds the keyboard
	 * listener that onStickerClick removes.
	 */
	private val updateCounterRunnable: Runnable = object : Runnable {
		override fun run() {
			if (!view.isKeyboardVisible) {
				val keyBoardHeight = view.keyboardHeight
				showCounter(keyBoardHeight)
			}
		}
	}
	private var state: State = State.STATE_PUBLIC
	/**
	 * clearVariables does not reset this, but setStoryEntry always reassigns it.
	 */
	private var questionAuthorOnly = false
	private var question: ClickableQuestion? = null
	private var allowAnswers = true
	private var allowMention = true
	private var bottomSheetOpen = false

	private fun clearVariables() {
		question = null
		storyContainerId = null
		ownerId = 0
		storyId = 0
		allowAnswers = true
		allowMention = true
		bottomSheetOpen = false
		state = State.STATE_PUBLIC
	}

	/**
	 * A null container id reaches the view as an empty string, and ownerId > 0 is passed as a
	 * flag.
	 */
	private fun setState(state: State) {
		this.state = state
		view.setStateInfo(state, bottomSheetOpen)
		view.setState(state, storyContainerId ?: "", ownerId > 0, bottomSheetOpen)
	}

	override fun showPublicState() {
		bottomSheetOpen = false
		askQuestionContract.dismiss()
		view.runOnUiThread(updateCounterRunnable)
		view.addKeyboardListener(this)
		view.clearQuestionText()
		view.dismiss()
	}

	override fun showOnlyAuthorState() {
		// setState is skipped when the mode is already public.
		if (state != State.STATE_PUBLIC) setState(State.STATE_PUBLIC)
		view.onBackPressed()
	}

	override fun showAnonymousState() {
		view.showHint()
		// The overlay closes 200 ms after the hint is shown.
		view.postDelayed({
			view.dismiss()
		}, 200)
	}

	override fun onSendQuestionClicked() {
		val question = view.getQuestionText().toString()
		// Anonymous gives isAnonymous true and withMention false, public gives false and true, and
		// only-author gives false for both.
		val isAnonymous = state == State.STATE_ANONYMOUS
		val withMention = state == State.STATE_PUBLIC
		val request = StoriesAskQuestion.Params(ownerId, storyId, question, isAnonymous, withMention)

		askQuestionContract.sendQuestion(request, {
			askQuestionContract.setButtonsState(withMention, isAnonymous)
			view.showToast(it)
			view.dismiss()
		}) {
			// API error code 9 refocuses the input and closes the overlay, code 15 only refocuses
			// it and leaves the overlay open, and any other failure goes to showErrorMessage.
			if (it is VKApiExecutionException && it.code == 9) {
				view.focusQuestionInput()
				view.dismiss()
			} else if (it is VKApiExecutionException && it.code == 15) {
				view.focusQuestionInput()
			} else {
				view.showErrorMessage(it)
			}
		}
	}

	override fun onSettingsClick() {
		if (state != State.STATE_ONLY_AUTHOR) setState(State.STATE_ONLY_AUTHOR)
		view.onBackPressed()
	}

	override fun setStoryEntry(storyEntry: StoryEntry) {
		// The first sticker of type QUESTION ends the search; if it is not a ClickableQuestion,
		// question stays null.
		var question: ClickableQuestion? =
			null
		val stickers = storyEntry.clickableStickers?.stickers
		if (stickers != null) {
			for (clickableSticker in stickers) {
				if (StickerType.QUESTION == clickableSticker.type) {
					question = clickableSticker as? ClickableQuestion
					break
				}
			}
		}
		// Fields are reset for each story, so flags such as bottomSheetOpen don't carry over from
		// the previous one.
		clearVariables()
		this.ownerId = storyEntry.ownerId
		this.storyId = storyEntry.id
		this.storyContainerId = storyView.storiesContainer.uniqueId
		this.allowAnswers = storyEntry.allowAnswers
		this.allowMention = storyEntry.allowMention
		this.question = question
		this.questionAuthorOnly = question?.isAuthorOnly ?: false
	}

	override fun attachView(view: StoryViewAskQuestionView) {
		this.view = view
	}

	override fun onStickerClick(question: ClickableQuestion): Boolean {
		// The keyboard is requested even when the story has no question, in which case false is
		// returned.
		askQuestionContract.showKeyboard()
		if (this.question == null) return false
		// When answers are disallowed, the input is only focused, yet true is still returned.
		if (!allowAnswers) {
			view.focusQuestionInput()
		} else {
			view.hideLoading()
			// With text, the mode follows questionAuthorOnly; with no text, the mode is always
			// only-author.
			if (askQuestionContract.hasText()) {
				if (questionAuthorOnly) {
					setState(State.STATE_ONLY_AUTHOR)
				} else {
					setState(State.STATE_PUBLIC)
				}
				view.setProgressVisible(allowMention)
			} else {
				setState(State.STATE_ONLY_AUTHOR)
				view.setInputActive(allowMention)
			}
			view.setHintText(askQuestionContract.sanitizeText(this.question?.text))
			view.setQuestionText("")
			view.show()
			view.removeKeyboardListener(this)
			view.hideSettings()
			// The counter refresh runs 600 ms later, after the keyboard listener has been removed.
			view.postDelayed(updateCounterRunnable, 600)
		}
		return true
	}

	override fun setQuestionTextView(text: CharSequence) {
		// Whitespace-only text leaves send disabled.
		view.setSendEnabled(text.trim().isNotEmpty())
	}

	override fun onCloseClick() {
		view.dismiss()
	}

	override fun onPublishClick() {
		view.showSettingsDialog()
	}

	fun showCounter(height: Int) {
		view.addKeyboardListener(this)
		view.updateCounter(height)
	}

	override fun onPause() {
		view.clearQuestionText()
	}

	override fun setupListeners() {
		if (state != State.STATE_ANONYMOUS) setState(State.STATE_ANONYMOUS)
		view.onBackPressed()
	}

	override fun onAttachedToWindow() {
		if (askQuestionContract.hasText()) {
			when (state) {
				State.STATE_PUBLIC -> view.setVisibility(
					Visibility.VISIBILITY_PUBLIC,
					questionAuthorOnly
				)
				State.STATE_ONLY_AUTHOR -> {
					view.setVisibility(Visibility.VISIBILITY_ONLY_AUTHOR, questionAuthorOnly)
				}
				State.STATE_ANONYMOUS -> {
					view.setVisibility(Visibility.VISIBILITY_ANONYMOUS, questionAuthorOnly)
				}
			}
		} else {
			// With no text, only-author becomes anonymous, and public or anonymous becomes
			// only-author.
			val newState = if (state == State.STATE_ONLY_AUTHOR) {
				State.STATE_ANONYMOUS
			} else {
				State.STATE_ONLY_AUTHOR
			}
			setState(newState)
			askQuestionContract.hideKeyboard()
		}
	}

	override fun onBottomSheetOpened() {
		// This flag is passed to the view on later setState calls until setStoryEntry or
		// showPublicState clears it.
		bottomSheetOpen = true
		if (!allowMention) {
			// The publish check runs only when mentions are disallowed; a false answer hides the
			// keyboard view and enables input.
			askQuestionContract.requestPublishAllowed {
				if (!it) {
					view.hideKeyboardView()
					askQuestionContract.setInputEnabled(true)
				}
			}
		}
	}
}
