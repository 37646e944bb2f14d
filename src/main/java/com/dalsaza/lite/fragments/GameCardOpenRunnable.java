/*
 * Defers opening a game card: run() calls openCard on the captured fragment with the captured
 * Activity. Both stay strongly referenced until the runnable itself is dropped.
 */
package com.dalsaza.lite.fragments;

import android.app.Activity;

import com.dalsaza.lite.general.fragments.GameCardFragment;

public final class GameCardOpenRunnable implements Runnable {
    private final GameCardFragment fragment;
    private final Activity activity;

    public GameCardOpenRunnable(GameCardFragment gameCardFragment, Activity activity) {
        this.fragment = gameCardFragment;
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.fragment.openCard(this.activity);
    }
}
