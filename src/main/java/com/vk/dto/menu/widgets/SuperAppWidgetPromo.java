package com.vk.dto.menu.widgets;

import java.util.List;

/** The promo widget: a header that may open a link, and the apps it recommends. */
public final class SuperAppWidgetPromo extends SuperAppWidget {
    private final WidgetButton header;
    private final List<WidgetAppItem> items;

    public SuperAppWidgetPromo(String trackCode, WidgetButton header, List<WidgetAppItem> items) {
        super("promo", header.getTitle(), trackCode, null);
        this.header = header;
        this.items = items;
    }

    public WidgetButton getHeader() {
        return header;
    }

    public List<WidgetAppItem> getItems() {
        return items;
    }
}
