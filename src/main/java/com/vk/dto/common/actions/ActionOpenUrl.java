package com.vk.dto.common.actions;

/** The action of a button or header that opens a link. */
public final class ActionOpenUrl {
    private final String url;

    public ActionOpenUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
