/*
 * Click listener that hands the view it was built with, together with the clicked view, to the
 * static SharingActionsView.handleClick.
 */
package com.vk.sharing.view;

import android.view.View;

public final class SharingActionClickListener implements android.view.View.OnClickListener {

	
	private final View view;
	
	public SharingActionClickListener (View view)
	{
		this.view = view;
	}

	@Override
	  public final void onClick(View clickedView)
	{
	    SharingActionsView.handleClick(this.view, clickedView);
	}
	
}
