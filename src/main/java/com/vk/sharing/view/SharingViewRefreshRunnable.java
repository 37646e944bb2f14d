/*
 * Runnable that calls refreshLayout on the captured SharingView each time it runs.
 */
package com.vk.sharing.view;

public final class SharingViewRefreshRunnable implements Runnable {

	
	private final SharingView sharingView;
	
	public SharingViewRefreshRunnable (SharingView sharingView)
	{
		this.sharingView = sharingView;
	}

	@Override
	  public final void run()
	{
		sharingView.refreshLayout();
	}
	
}
