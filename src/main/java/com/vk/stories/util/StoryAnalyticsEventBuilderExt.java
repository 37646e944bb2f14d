package com.vk.stories.util;

import com.vk.dto.stories.model.StoryViewAction;
import com.dalsaza.lite.data.Analytics;

public final class StoryAnalyticsEventBuilderExt {

    /**
     * Adds story_type only when the source is "group_feed" and the action is a viewing or
     * navigation action; for any other source or action the builder is returned unchanged.
     */
    public static final Analytics.EventBuilder withStoryType(Analytics.EventBuilder _this, String str, StoryViewAction storyViewAction) {
        boolean z = false;
        // The hashCode switch is paired with equals, so a hash collision cannot match a different
        // string.
        switch (str.hashCode()) {
            case 1282072414:
                if (str.equals("group_feed")) {
                    switch (storyViewAction) {
                        case GROUP_FEED_VIEW:
                        case GO_TO_NEXT_STORY_TAP:
                        case GO_TO_NEXT_STORY_AUTO_BY_TIME:
                        case GO_TO_PREVIOUS_STORY:
                        case GO_TO_NEXT_AUTHOR:
                        case CLOSE_TAP:
                        case CLOSE_SWIPE_DOWN:
                        case CLOSE_SWIPE_RIGHT_OR_LEFT:
                            z = true;
                            break;
                        default:
                            z = false;
                            break;
                    }
                }
                break;
            default:
                z = false;
        }
        if (z) {
            _this.addParam("story_type", str);
        }
        return _this;
    }

}
