/*
 * Function0 whose invoke calls SharingView.hideContent and returns its result, so the call can be
 * held as a Kotlin function value.
 */
package com.vk.sharing.view;

import kotlin.jvm.functions.Function0;

public final class SharingViewHideContentSupplier implements Function0 {

	
	private final SharingView sharingView;
	
	public SharingViewHideContentSupplier (SharingView sharingView)
	{
		this.sharingView = sharingView;
	}

	@Override
	  public final Object invoke()
	{
		return sharingView.hideContent();
	}
	
}
