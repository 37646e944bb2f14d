package com.vk.dto.menu.widgets;

/**
 * A message of the greeting widget. A daily one is shown from its from to its to second of the
 * day; another one from its from to its to time (unix seconds).
 */
public final class WidgetMessage {
    private final String text;
    private final long from;
    private final long to;
    private final boolean daily;

    public WidgetMessage(String text, long from, long to, boolean daily) {
        this.text = text;
        this.from = from;
        this.to = to;
        this.daily = daily;
    }

    public String getText() {
        return text;
    }

    public long getFrom() {
        return from;
    }

    public long getTo() {
        return to;
    }

    public boolean isDaily() {
        return daily;
    }
}
