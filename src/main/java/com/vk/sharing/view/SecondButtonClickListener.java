/*
 * Passes a click on the second button to the SharingView's callback, which is looked up when the
 * click happens; if none is set, the click is dropped.
 */
package com.vk.sharing.view;

import android.view.View;

class SecondButtonClickListener implements android.view.View.OnClickListener
{
  final SharingView sharingView;

  SecondButtonClickListener(SharingView sharingView) {
    this.sharingView = sharingView;
  }

  @Override
  public void onClick(View clickedView)
  {
    SharingView.Callback callback = this.sharingView.callback;
    if (callback != null)
      callback.onSecondButtonClick();
  }
}
