package com.vk.dto.common;

import com.vk.dto.common.actions.ActionOpenUrl;

/** A link that a search result leads to instead of its profile, under its name. */
public final class NamedActionLink {
    private final String name;
    private final ActionOpenUrl action;

    public NamedActionLink(String name, ActionOpenUrl action) {
        this.name = name;
        this.action = action;
    }

    public String getName() {
        return name;
    }

    public ActionOpenUrl getAction() {
        return action;
    }
}
