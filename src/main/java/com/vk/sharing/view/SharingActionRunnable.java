/*
 * Runnable that, when run, calls the static SharingActionsView.runWithActivity with the view and
 * activity captured at construction, so that call can go anywhere a Runnable is accepted.
 */
package com.vk.sharing.view;

import android.app.Activity;
import android.view.View;

public final class SharingActionRunnable implements Runnable {

	
	private final View view;
	private final Activity activity;
	
	public SharingActionRunnable (View view, Activity activity)
	{
		this.view = view;
		this.activity = activity;
	}

	@Override
	  public final void run()
	{
	    SharingActionsView.runWithActivity(this.view, this.activity);
	}
	
}
