package com.vk.dto.menu.widgets;

import com.vk.dto.common.Image;

/** The informer widget: a line of news of an app, which it opens, or of a link. */
public final class SuperAppWidgetInformer extends SuperAppWidget {
    private final String subtitle;
    private final Image image;
    private final int appId;
    private final String link;

    public SuperAppWidgetInformer(String title, String trackCode, String subtitle, Image image, int appId, String link) {
        super("informer", title, trackCode, null);
        this.subtitle = subtitle;
        this.image = image;
        this.appId = appId;
        this.link = link;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public Image getImage() {
        return image;
    }

    public int getAppId() {
        return appId;
    }

    public String getLink() {
        return link;
    }
}
