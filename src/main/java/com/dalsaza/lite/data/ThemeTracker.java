/*
 * Sends two analytics events, change_theme and app_launch_theme. Each carries the current theme's
 * name as its one "value" parameter, read from VKThemeHelper at the moment of the call.
 */
package com.dalsaza.lite.data;

import com.vk.core.ui.themes.VKThemeHelper;

public final class ThemeTracker
{
    static {
        new ThemeTracker();
    }

    private ThemeTracker() {
    }

    public static final void logChangeTheme() {
        final Analytics.EventBuilder event = Analytics.event("change_theme");
        event.addParam("value", VKThemeHelper.getCurrentTheme().getName());
        event.send();
    }

    public static final void logAppLaunchTheme() {
        final Analytics.EventBuilder event = Analytics.event("app_launch_theme");
        event.addParam("value", VKThemeHelper.getCurrentTheme().getName());
        event.send();
    }
}
