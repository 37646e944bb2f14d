/*
 * Implements RxJava's Action, not java.lang.Runnable, so it fits where RxJava expects an Action.
 * Its run calls openUrl with the URL fixed at construction.
 */
package com.dalsaza.lite.fragments;

import com.dalsaza.lite.general.fragments.WebViewFragment;

import io.reactivex.functions.Action;

public final class WebViewLoadRunnable implements Action {
    private final WebViewFragment fragment;
    private final String url;

    public WebViewLoadRunnable(WebViewFragment webViewFragment, String url) {
        this.fragment = webViewFragment;
        this.url = url;
    }

    @Override // io.reactivex.functions.Action
    public final void run() {
        this.fragment.openUrl(this.url);
    }
}
