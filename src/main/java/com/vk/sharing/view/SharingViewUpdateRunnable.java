/*
 * Runnable that calls updateLayout on the captured SharingView each time it runs.
 */
package com.vk.sharing.view;

public final class SharingViewUpdateRunnable implements Runnable {

	
	private final SharingView sharingView;
	
	public SharingViewUpdateRunnable (SharingView sharingView)
	{
		this.sharingView = sharingView;
	}

	@Override
	  public final void run()
	{
		sharingView.updateLayout();
	}
	
}
