/*
 * Carries the weather widget: the app and page it opens, an image and four display strings, all
 * set once by the constructor. Like the sports widget, it hands its UpdateOptions to
 * SuperAppWidget, so getUpdateOptions reports how often the forecast is to be refreshed.
 */
package com.vk.dto.menu.widgets;

import com.vk.dto.common.Image;

/** The weather widget: the weather app's forecast, which opens the app at its page. */
public final class SuperAppWidgetWeather extends SuperAppWidget {
    private final int appId;
    private final String url;
    private final Image image;
    /**
     * The temperature is a ready-made string rather than a number, so it is shown as received and
     * cannot be compared or converted here.
     */
    private final String temperature;
    private final String mainDescription;
    private final String secondaryDescription;
    private final String additionalInfo;

    public SuperAppWidgetWeather(String title, String trackCode, UpdateOptions updateOptions, int appId, String url, Image image,
                                 String temperature, String mainDescription, String secondaryDescription, String additionalInfo) {
        super("weather", title, trackCode, updateOptions);
        this.appId = appId;
        this.url = url;
        this.image = image;
        this.temperature = temperature;
        this.mainDescription = mainDescription;
        this.secondaryDescription = secondaryDescription;
        this.additionalInfo = additionalInfo;
    }

    public int getAppId() {
        return appId;
    }

    public String getUrl() {
        return url;
    }

    public Image getImage() {
        return image;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getMainDescription() {
        return mainDescription;
    }

    public String getSecondaryDescription() {
        return secondaryDescription;
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }
}
