/*
 * Function0 whose invoke calls SharingView.showContent and returns its result, so the call can be
 * held and invoked later.
 */
package com.vk.sharing.view;

import kotlin.jvm.functions.Function0;

public final class SharingViewShowContentSupplier implements Function0 {

	
	private final SharingView sharingView;
	
	public SharingViewShowContentSupplier (SharingView sharingView)
	{
		this.sharingView = sharingView;
	}

	@Override
	  public final Object invoke()
	{
		return sharingView.showContent();
	}
	
}
