/*
 * Hint action that opens the money-transfer info page in a web view, with its URL built from the
 * current app language.
 */
package com.vk.profile.presenter

import android.content.Context
import com.vk.core.util.LangUtils
import com.vk.dto.money.MoneyTransfer
import com.vk.hints.HintsManager
import com.dalsaza.lite.fragments.money.MoneyWebViewFragment

class ReadMoreHint(
        private val context: Context,
        text: String
) : HintsManager.Action(text) {

    override fun onAction() {
        MoneyWebViewFragment.open(context, MoneyTransfer.getInfoUrl(LangUtils.getLanguage()))
    }
}
