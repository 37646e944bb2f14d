/*
 * Function0 whose invoke calls SharingView.showActions and returns its result, so the call can be
 * held and invoked later.
 */
package com.vk.sharing.view;

import kotlin.jvm.functions.Function0;

public final class SharingViewShowActionsSupplier implements Function0 {

	
	private final SharingView sharingView;
	
	public SharingViewShowActionsSupplier (SharingView sharingView)
	{
		this.sharingView = sharingView;
	}

	@Override
	  public final Object invoke()
	{
		return sharingView.showActions();
	}
	
}
