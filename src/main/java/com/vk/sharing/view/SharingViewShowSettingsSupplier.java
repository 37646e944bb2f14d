/*
 * Function0 whose invoke calls SharingView.showSettings and returns its result, so the call can be
 * held and invoked later.
 */
package com.vk.sharing.view;

import kotlin.jvm.functions.Function0;

public final class SharingViewShowSettingsSupplier implements Function0 {

	
	private final SharingView sharingView;
	
	public SharingViewShowSettingsSupplier (SharingView sharingView)
	{
		this.sharingView = sharingView;
	}

	@Override
	  public final Object invoke()
	{
		return sharingView.showSettings();
	}
	
}
