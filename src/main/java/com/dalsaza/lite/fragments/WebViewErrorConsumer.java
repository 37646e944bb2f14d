/*
 * Error consumer for a stream tied to one URL: each Throwable is reported to onUrlError together
 * with that captured URL.
 */
package com.dalsaza.lite.fragments;

import com.dalsaza.lite.general.fragments.WebViewFragment;

import io.reactivex.functions.Consumer;

public final class WebViewErrorConsumer implements Consumer {
    private final WebViewFragment fragment;
    private final String url;

    public WebViewErrorConsumer(WebViewFragment webViewFragment, String url) {
        this.fragment = webViewFragment;
        this.url = url;
    }

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object obj) {
        // Items that are not a Throwable fail this cast.
        this.fragment.onUrlError(this.url, (Throwable) obj);
    }
}
