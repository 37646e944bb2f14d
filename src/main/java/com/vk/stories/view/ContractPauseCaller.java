/*
 * Stateless contract action, shared through one INSTANCE, whose applyTo calls onPause on the
 * contract it is given.
 */
package com.vk.stories.view;

public final class ContractPauseCaller implements StoryViewContainer.ContractAction {
    public static final ContractPauseCaller INSTANCE = new ContractPauseCaller();

    private ContractPauseCaller() {
    }

    @Override
    public final void applyTo(BaseStoryViewContract baseStoryViewContract) {
        baseStoryViewContract.onPause();
    }
}
