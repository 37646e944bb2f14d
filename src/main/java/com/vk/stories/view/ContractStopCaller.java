/*
 * Stateless contract action, shared through one INSTANCE, whose applyTo calls onStop on the
 * contract it is given.
 */
package com.vk.stories.view;

public final class ContractStopCaller implements StoryViewContainer.ContractAction {
    public static final ContractStopCaller INSTANCE = new ContractStopCaller();

    private ContractStopCaller() {
    }

    @Override
    public final void applyTo(BaseStoryViewContract baseStoryViewContract) {
        baseStoryViewContract.onStop();
    }
}
