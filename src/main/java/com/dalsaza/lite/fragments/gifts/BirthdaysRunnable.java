/*
 * A Runnable that calls refreshBirthdays on the BirthdaysFragment given to its constructor each
 * time it runs.
 */
package com.dalsaza.lite.fragments.gifts;

public final class BirthdaysRunnable implements Runnable {
    private final BirthdaysFragment fragment;
    
    public BirthdaysRunnable(BirthdaysFragment fragment) {
        super();
        this.fragment = fragment;
    }
    
    @Override
    public final void run() {
        this.fragment.refreshBirthdays();
    }
}
