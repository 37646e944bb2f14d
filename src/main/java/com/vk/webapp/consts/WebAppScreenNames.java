package com.vk.webapp.consts;

/** The web apps that the app itself opens, by the ids it gives them; 0 (a missing id's value) is no app. */
public final class WebAppScreenNames {
    private WebAppScreenNames() {
    }

    /** The app's screen name on the site. */
    public static String getScreenName(AppIds app) {
        return "app" + app.getId();
    }

    public enum AppIds {
        APP_ID_UNKNOWN(0),
        APP_ID_VK_PAY(1),
        APP_ID_CHECK_BACK(7);

        private final int id;

        AppIds(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }
}
