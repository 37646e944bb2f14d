/*
 * Contract action capturing one boolean; applying it passes that flag and the contract to the
 * container's static dispatchFlag.
 */
package com.vk.stories.view;

public final class ContainerBoolAction implements StoryViewContainer.ContractAction {
    private final boolean flag;

    public ContainerBoolAction(boolean flag) {
        this.flag = flag;
    }

    @Override
    public final void applyTo(BaseStoryViewContract baseStoryViewContract) {
        StoryViewContainer.dispatchFlag(this.flag, baseStoryViewContract);
    }
}
