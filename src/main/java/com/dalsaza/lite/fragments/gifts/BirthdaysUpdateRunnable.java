/*
 * A Runnable that calls updateBirthdays on the BirthdaysFragment given to its constructor each
 * time it runs.
 */
package com.dalsaza.lite.fragments.gifts;

public final class BirthdaysUpdateRunnable implements Runnable {
    private final BirthdaysFragment fragment;
    
    public BirthdaysUpdateRunnable(BirthdaysFragment fragment) {
        super();
        this.fragment = fragment;
    }
    
    @Override
    public final void run() {
        this.fragment.updateBirthdays();
    }
}
