/*
 * Adds a story_type parameter, set to the source string, to an analytics event builder only for
 * group feed views and for navigation or close actions, and returns the same builder for chaining.
 */
package com.vk.stories.util;

import com.vk.dto.stories.model.StoryViewAction;
import com.dalsaza.lite.data.Analytics;

public final class StoryAnalyticsEventBuilderExt {

    public static final Analytics.EventBuilder withStoryType(Analytics.EventBuilder builder, String source, StoryViewAction action) {
        boolean withType = false;
        // The case constant is paired with an equals check, so only the exact source group_feed
        // reaches the action switch; every other source or action leaves the builder untouched.
        switch (source.hashCode()) {
            case 1282072414:
                if (source.equals("group_feed")) {
                    switch (action) {
                        case GROUP_FEED_VIEW:
                        case GO_TO_NEXT_STORY_TAP:
                        case GO_TO_NEXT_STORY_AUTO_BY_TIME:
                        case GO_TO_PREVIOUS_STORY:
                        case GO_TO_NEXT_AUTHOR:
                        case CLOSE_TAP:
                        case CLOSE_SWIPE_DOWN:
                        case CLOSE_SWIPE_RIGHT_OR_LEFT:
                            withType = true;
                            break;
                        default:
                            withType = false;
                            break;
                    }
                }
                break;
            default:
                withType = false;
        }
        if (withType) {
            builder.addParam("story_type", source);
        }
        return builder;
    }

}
