/*
 * Works like CommunityTrackEvent, but first runs an optional extra callback on the same builder.
 */
package com.vk.stories.view

import com.vk.dto.stories.model.StoryViewAction
import com.vk.stories.util.StoryAnalyticsEventBuilderExt
import com.dalsaza.lite.data.Analytics

internal class CommunityTrackEventWithParams(private val withParams: Function1<Analytics.EventBuilder, Unit>?, private val eventType: StoryViewAction) : Function1<Analytics.EventBuilder, Unit> {

        override operator fun invoke(eventBuilder: Analytics.EventBuilder) {
            // A null callback is skipped, and only the view action and "group_feed" are applied.
            if (this.withParams != null) {
                this.withParams.invoke(eventBuilder)
            }
            // Runs after the extra callback, so the view action is applied last.
            StoryAnalyticsEventBuilderExt.applyViewAction(eventBuilder, "group_feed", this.eventType)
        }

}
