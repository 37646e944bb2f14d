/*
 * Stateless contract action, shared through one INSTANCE, whose applyTo simply calls onDestroy on
 * the contract it is given.
 */
package com.vk.stories.view;

public final class ContractDestroyCaller implements StoryViewContainer.ContractAction {
    public static final ContractDestroyCaller INSTANCE = new ContractDestroyCaller();

    private ContractDestroyCaller() {
    }

    @Override
    public final void applyTo(BaseStoryViewContract baseStoryViewContract) {
        baseStoryViewContract.onDestroy();
    }
}
