/*
 * Runnable that, each time it runs, hands the Function0 given at construction to
 * SharingView.runAction, so that call can be queued wherever a Runnable fits.
 */
package com.vk.sharing.view;

import kotlin.jvm.functions.Function0;

public final class SharingViewFunctionRunnable implements Runnable {

	
	private final SharingView sharingView;

	private final Function0 function;
	public SharingViewFunctionRunnable (SharingView sharingView, Function0 function)
	{
		this.sharingView = sharingView;
		this.function = function;
	}

	@Override
	  public final void run()
	{
		sharingView.runAction(this.function);
	}
	
}
