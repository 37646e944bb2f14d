package com.vk.superapp

import com.vk.core.preference.Preference

/** What the super app home remembers: the greetings it has shown, which are not animated again. */
class SuperAppStorage {
    fun isGreetingShown(text: String) = Preference.getString(PREFS, greetingKey(text), null) != null

    fun markGreetingShown(text: String) = Preference.putString(PREFS, greetingKey(text), text)

    private fun greetingKey(text: String) = "greeting_shown_" + text.hashCode()

    private companion object {
        const val PREFS = "super_app"
    }
}
