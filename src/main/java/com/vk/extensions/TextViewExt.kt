@file:JvmName("TextViewExt")

package com.vk.extensions

import android.text.Editable
import androidx.annotation.AttrRes
import com.vk.core.ui.themes.VKThemeHelper
import android.widget.TextView
import com.vk.core.util.TextWatcherAdapter
import io.reactivex.Observable

/** The field's text after each change, as long as it is observed. */
fun TextView.observeTextChanges(): Observable<String> = Observable.create { emitter ->
    val watcher = object : TextWatcherAdapter() {
        override fun afterTextChanged(s: Editable) = emitter.onNext(s.toString())
    }
    addTextChangedListener(watcher)
    emitter.setCancellable { removeTextChangedListener(watcher) }
}

/** Colours the text with the theme's colour of the attribute. */
fun TextView.setTextColorAttr(@AttrRes attr: Int) = setTextColor(VKThemeHelper.resolveColor(attr))
