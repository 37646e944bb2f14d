/*
 * Adapts SharingActionsView.ActionListener to the SharingView callback: a selected action type is
 * passed on unchanged, or dropped when no callback is set.
 */
package com.vk.sharing.view;

class SharingActionsForwarder implements SharingActionsView.ActionListener
{
  final SharingView sharingView;

  SharingActionsForwarder(SharingView sharingView) {
    this.sharingView = sharingView;
  }

  @Override
  public void onActionSelected(int actionType)
  {
    SharingView.Callback callback = this.sharingView.callback;
    if (callback != null)
      callback.onAction(actionType);
  }
}
