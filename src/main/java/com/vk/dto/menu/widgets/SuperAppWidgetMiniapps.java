package com.vk.dto.menu.widgets;

import java.util.List;

/** The mini apps (or games) widget: a row of apps and a link to their catalogue or the user's apps. */
public final class SuperAppWidgetMiniapps extends SuperAppWidget {
    private final String link;
    private final boolean catalog;
    private final boolean games;
    private final List<WidgetAppItem> items;

    public SuperAppWidgetMiniapps(String title, String trackCode, String link, boolean catalog, boolean games, List<WidgetAppItem> items) {
        super(games ? "games" : "miniapps", title, trackCode, null);
        this.link = link;
        this.catalog = catalog;
        this.games = games;
        this.items = items;
    }

    public String getLink() {
        return link;
    }

    public boolean isCatalog() {
        return catalog;
    }

    public boolean isGames() {
        return games;
    }

    public List<WidgetAppItem> getItems() {
        return items;
    }
}
