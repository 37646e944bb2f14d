package com.vk.dto.menu.widgets;

import com.vk.dto.common.Image;

/** An app shown in a widget: the app's id, with the widget's own title, image and description of it. */
public final class WidgetAppItem {
    private final int appId;
    private final String title;
    private final Image image;
    private final String description;

    public WidgetAppItem(int appId, String title, Image image, String description) {
        this.appId = appId;
        this.title = title;
        this.image = image;
        this.description = description;
    }

    public int getAppId() {
        return appId;
    }

    public String getTitle() {
        return title;
    }

    public Image getImage() {
        return image;
    }

    public String getDescription() {
        return description;
    }
}
