/*
 * RxJava mapping function that turns each WebAuthAnswer into whatever handleAuthAnswer returns for
 * the URL captured at construction.
 */
package com.dalsaza.lite.fragments;

import com.vk.auth.api.models.WebAuthAnswer;
import com.dalsaza.lite.general.fragments.WebViewFragment;

import io.reactivex.functions.Function;

public final class WebAuthAnswerFunction implements Function {
    private final WebViewFragment fragment;
    private final String url;

    public WebAuthAnswerFunction(WebViewFragment webViewFragment, String url) {
        this.fragment = webViewFragment;
        this.url = url;
    }

    @Override // io.reactivex.functions.Function
    public final Object apply(Object obj) {
        // The URL goes first, then the cast answer. Any other item type fails with
        // ClassCastException.
        return this.fragment.handleAuthAnswer(this.url, (WebAuthAnswer) obj);
    }
}
