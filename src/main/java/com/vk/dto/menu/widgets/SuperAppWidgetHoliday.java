/*
 * Holds the holiday widget's texts, link, button and two images as final fields that the
 * constructor sets once and the getters read back.
 */
package com.vk.dto.menu.widgets;

import com.vk.dto.common.Image;

/** The holiday widget: its text, link, button, icon and cover. */
public final class SuperAppWidgetHoliday extends SuperAppWidget {
    private final String subtitle;
    private final String url;
    private final WidgetButton button;
    private final Image icon;
    private final Image cover;

    public SuperAppWidgetHoliday(String title, String trackCode, String subtitle, String url, WidgetButton button, Image icon, Image cover) {
        // The type is fixed as "holiday" and no update options are passed, so getUpdateOptions
        // returns null for this widget and nothing here schedules a refresh.
        super("holiday", title, trackCode, null);
        this.subtitle = subtitle;
        this.url = url;
        this.button = button;
        this.icon = icon;
        this.cover = cover;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getUrl() {
        return url;
    }

    public WidgetButton getButton() {
        return button;
    }

    public Image getIcon() {
        return icon;
    }

    public Image getCover() {
        return cover;
    }
}
