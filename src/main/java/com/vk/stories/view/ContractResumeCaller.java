/*
 * Stateless contract action, shared through one INSTANCE, whose applyTo calls onResume on the
 * contract it is given.
 */
package com.vk.stories.view;

public final class ContractResumeCaller implements StoryViewContainer.ContractAction {
    public static final ContractResumeCaller INSTANCE = new ContractResumeCaller();

    private ContractResumeCaller() {
    }

    @Override
    public final void applyTo(BaseStoryViewContract baseStoryViewContract) {
        baseStoryViewContract.onResume();
    }
}
