package com.vk.dto.menu.widgets;

import java.util.List;

/** The greeting widget: messages for the times of day and the greeting with the date. */
public final class SuperAppWidgetGreeting extends SuperAppWidget {
    private final List<WidgetMessage> messages;

    public SuperAppWidgetGreeting(String title, String trackCode, List<WidgetMessage> messages) {
        super("greeting", title, trackCode, null);
        this.messages = messages;
    }

    public List<WidgetMessage> getMessages() {
        return messages;
    }
}
