/*
 * Contract action capturing one float; applying it passes that value and the contract to the
 * container's static dispatchFloatValue.
 */
package com.vk.stories.view;

public final class FloatViewAction implements StoryViewContainer.ContractAction {
    private final float value;

    public FloatViewAction(float f) {
        this.value = f;
    }

    @Override
    public final void applyTo(BaseStoryViewContract baseStoryViewContract) {
        StoryViewContainer.dispatchFloatValue(this.value, baseStoryViewContract);
    }
}
