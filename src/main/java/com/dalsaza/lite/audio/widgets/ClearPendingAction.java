/*
 * Runs when a big-widget cover load ends, clearing PlayerBigWidget.pendingLoad so no finished load
 * stays referenced.
 */
package com.dalsaza.lite.audio.widgets;

import io.reactivex.functions.Action;

public final class ClearPendingAction implements Action {
   public static final ClearPendingAction INSTANCE = new ClearPendingAction();

   private ClearPendingAction() {
   }

   public final void run() {
      PlayerBigWidget.pendingLoad = null;
   }
}
