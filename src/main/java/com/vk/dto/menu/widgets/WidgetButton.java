package com.vk.dto.menu.widgets;

import com.vk.dto.common.actions.ActionOpenUrl;

/** A button of a widget: its title and what a tap does. */
public final class WidgetButton {
    private final String title;
    private final ActionOpenUrl action;

    public WidgetButton(String title, ActionOpenUrl action) {
        this.title = title;
        this.action = action;
    }

    public String getTitle() {
        return title;
    }

    public ActionOpenUrl getAction() {
        return action;
    }
}
