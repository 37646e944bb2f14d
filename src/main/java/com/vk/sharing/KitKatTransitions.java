/*
 * Starts a 100 ms AutoTransition on the given view group, so the layout changes that follow are
 * animated. The share list and title are excluded and change without animation.
 */
package com.vk.sharing;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

final class KitKatTransitions {

    static void applyTransition(final @NonNull ViewGroup parent) {
        final TransitionSet transitions;

        transitions = new AutoTransition();
        transitions.setDuration(100L);

        /* The list and the title are excluded from the transition. */
        transitions.excludeTarget(R.id.share_list, true);
        transitions.excludeTarget(R.id.share_title, true);

        TransitionManager.beginDelayedTransition(parent, transitions);
    }
}
