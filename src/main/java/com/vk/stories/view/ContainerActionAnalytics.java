/*
 * Kotlin one-argument function that binds a container and a view action; each call passes the
 * given event builder to the container's buildActionEvent and returns its result.
 */
package com.vk.stories.view;

import com.vk.dto.stories.model.StoryViewAction;
import com.dalsaza.lite.data.Analytics;

import kotlin.jvm.functions.Function1;

public final class ContainerActionAnalytics implements Function1 {
    private final StoryViewContainer container;
    private final StoryViewAction action;

    public ContainerActionAnalytics(StoryViewContainer storyViewContainer, StoryViewAction storyViewAction) {
        this.container = storyViewContainer;
        this.action = storyViewAction;
    }

    @Override
    public final Object invoke(Object obj) {
        // Any argument that is not an event builder makes this cast throw.
        return this.container.buildActionEvent(this.action, (Analytics.EventBuilder) obj);
    }
}
