/*
 * Lets callers ask whether a given Screen is enabled and hand over a Bundle for handling.
 */
package com.vk.socialgraph;

import android.os.Bundle;

public interface SocialGraphStrategy {

    enum Screen {
        FACEBOOK,
        TWITTER,
        OK,
        CONTACTS,
        GMAIL,
        AVATAR
    }

    boolean isScreenEnabled(Screen screen);

    void handleBundle(Bundle bundle);

}
