/*
 * Defines an editor that shows a privacy hint for stories, with defaults that read the account's
 * story privacy and open its settings screen. bindHint may show a warning and link the hint panel
 * to the input field. openPrivacySettings hides the keyboard, then starts the settings activity.
 */
package com.vk.stories.clickable

import android.content.Intent
import android.widget.EditText
import com.vk.api.account.AccountGetPrivacySettings
import com.vk.core.util.KeyboardUtils
import com.vk.core.util.RxUtil
import com.vk.core.util.TextWatcherAdapter
import com.vk.core.util.toActivity
import com.vk.stories.StoryPrivacySettingsActivity
import io.reactivex.functions.Consumer

interface StoryPrivacyHint {
    val mode: Int
    val inputField: EditText
    val hintPanel: IStoryPrivacyPanel
    fun showPrivacyWarning()
    fun showPlaceholder()
    /** Called once the dialog's field is in: the hint starts following the story privacy. */
    fun dismissHint() = StoryPrivacyHintDefaults.bindHint(this)

    object StoryPrivacyHintDefaults {
        @JvmStatic
        fun bindHint(hint: StoryPrivacyHint) {
            // Modes 0 and 1 make no request, so no warning and no text listener are set.
            if ((hint.mode != 1) && (hint.mode != 0)) {
                // Read privacy settings
                AccountGetPrivacySettings(listOf("stories"), false, false)
                    .toUiObservable()
                    .subscribe(
                        Consumer {
                            // Takes the first API value of the first rule of the "stories"
                            // setting; a missing step at any level yields null.
                            val type = (it.firstOrNull { "stories" == it.id }
                                ?.settings?.firstOrNull { "stories" == it.key }
                                ?.rules?.getOrNull(0)
                                ?.apiValues?.getOrNull(0))

                            // The warning is shown for any value other than "all", including null;
                            // from then on it follows the field's text.
                            if ("all" != type) {
                                hint.showPrivacyWarning()
                                // Show/hints on input
                                hint.inputField.addTextChangedListener(object : TextWatcherAdapter() {

                                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                                        super.onTextChanged(s, start, before, count)
                                        // Empty text slides the panel out, and any text slides it
                                        // in. The panel's own state check stops repeated
                                        // keystrokes from restarting the animation.
                                        if (s.isEmpty() == true) {
                                            hint.hintPanel.hidePrivacyHint()
                                        } else {
                                            hint.hintPanel.showPrivacyHint()
                                        }
                                    }
                                })
                            }
                        },
                        RxUtil.errorConsumer()
                    )
            }
        }

        @JvmStatic
        fun openPrivacySettings(hint: StoryPrivacyHint) {
            KeyboardUtils.hideKeyboard(hint.inputField)

            // The activity starts 300 ms after the keyboard is hidden, and only if the field's
            // context resolves to an Activity.
            hint.inputField.postDelayed({
                val activityContext = hint.inputField.context
                val intent = Intent(activityContext, StoryPrivacySettingsActivity::class.java)
                    .putExtra("settings_key", "stories")
                activityContext.toActivity()
                    ?.startActivity(intent)
            }, 300L)
        }
    }
}
