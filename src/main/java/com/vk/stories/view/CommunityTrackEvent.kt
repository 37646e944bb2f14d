/*
 * Analytics callback that applies the given story view action to an event builder, always passing
 * the fixed string "group_feed".
 */
package com.vk.stories.view

import com.vk.dto.stories.model.StoryViewAction
import com.vk.stories.util.StoryAnalyticsEventBuilderExt
import com.dalsaza.lite.data.Analytics

internal class CommunityTrackEvent(private val action: StoryViewAction) : Function1<Analytics.EventBuilder, Unit> {

        override operator fun invoke(eventBuilder: Analytics.EventBuilder) {
            StoryAnalyticsEventBuilderExt.applyViewAction(eventBuilder, "group_feed", action)
        }

}
