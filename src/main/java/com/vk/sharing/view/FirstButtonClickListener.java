/*
 * Passes a click on the first button to the SharingView's callback, which is read when the click
 * happens; if no callback is set, the click does nothing.
 */
package com.vk.sharing.view;

import android.view.View;

class FirstButtonClickListener implements android.view.View.OnClickListener
{
  final SharingView sharingView;

  FirstButtonClickListener(SharingView sharingView) {
    this.sharingView = sharingView;
  }

  @Override
  public void onClick(View clickedView)
  {
    SharingView.Callback callback = this.sharingView.callback;
    if (callback != null)
      callback.onFirstButtonClick();
  }
}
