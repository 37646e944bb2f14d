/*
 * Contract action capturing two ints, from and to, and passing them in that order with the
 * contract to the container's static dispatchIndexRange.
 */
package com.vk.stories.view;

public final class ContainerIndexRangeAction implements StoryViewContainer.ContractAction {
    private final int from;
    private final int to;

    public ContainerIndexRangeAction(int from, int to) {
        this.from = from;
        this.to = to;
    }

    @Override
    public final void applyTo(BaseStoryViewContract baseStoryViewContract) {
        StoryViewContainer.dispatchIndexRange(this.from, this.to, baseStoryViewContract);
    }
}
