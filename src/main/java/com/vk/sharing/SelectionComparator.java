/*
 * Sorts targets in the selection list ahead of the rest. Comparing second before first puts
 * contained ones first, and two of equal status compare as 0.
 */
package com.vk.sharing;

import com.vk.sharing.target.Target;

import java.util.Comparator;
import java.util.List;

/** Orders the targets of the selection before the others. */
final class SelectionComparator implements Comparator<Target> {
    private final List<Target> selection;

    SelectionComparator(List<Target> selection) {
        this.selection = selection;
    }

    @Override
    public int compare(Target first, Target second) {
        return Boolean.compare(selection.contains(second), selection.contains(first));
    }
}
